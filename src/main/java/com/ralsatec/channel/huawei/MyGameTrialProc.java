/*
 * Handles the game-trial callbacks from the HMS games SDK for one activity. When trial time runs
 * out, it shows a toast with the real-name prompt. When a real-name check reports an unverified
 * player, it shows a dialog with the same text on the UI thread. A verified result only logs.
 */
package com.ralsatec.channel.huawei;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.huawei.hms.jos.games.player.GameTrialProcess;

public class MyGameTrialProc implements GameTrialProcess {
    private static final String TAG = Sdk.TAG_PRE + "MyGameTrialProc";
    private Activity activity;
    // 游戏时长受限提醒弹框
    private AlertDialog dialog;
    public static String mLowHmsApkPrompt = "您的游客时长已结束, 请点击浮标进入[华为账号-个人信息-实名认证]页面进行实名认证 ";

    public MyGameTrialProc(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onTrialTimeout() {
        Log.i(TAG, "pause game");
        // The toast is skipped when no activity was given or the activity is finishing.
        if (activity != null && !activity.isFinishing()) {
            Lifecycle.getInstance().showToast(activity, mLowHmsApkPrompt);
        }
    }

    @Override
    public void onCheckRealNameResult(boolean isRealName) {
        if (isRealName) {
            onRealName();
        } else {
            onNoRealName();
        }
    }

    // 已实名认证，游戏继续
    private void onRealName() {
        Log.i(TAG, "resume game");
        if (activity != null && activity.isFinishing()) {
        }
    }

    // 未实名认证，弹出不可取消的提示框
    private void onNoRealName() {
        Log.i(TAG, "not real name");
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Because of setCancelable(false), the back key and outside taps cannot close
                    // the dialog.
                    dialog = new AlertDialog.Builder(activity).setTitle("温馨提示：").setMessage(mLowHmsApkPrompt).setCancelable(false).create();
                    dialog.show();
                }
            });
        }
    }
}
