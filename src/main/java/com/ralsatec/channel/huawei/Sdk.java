/*
 * Bridges the game framework's ISdkBase calls to the HMS JOS and Games clients. init starts JOS
 * app initialization with an anti-addiction exit hook and, in the same call, an update check that
 * may show an update dialog; the init outcome reaches the game through initSuccess or initFailed.
 * gameBegin and gameEnd submit player events from the static playerId, displayName and sessionId
 * kept on User, and gameBegin stores the session id that gameEnd later needs. exit submits the end
 * event, then reports success without waiting for that event's result. Extend API types 1 and 2
 * show or hide the floating window, and type 7 runs HuaweiCommunity init and then open.
 */
package com.ralsatec.channel.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.game.dev.gdp.android.sdk.api.bean.Response;
import com.huawei.game.dev.gdp.android.sdk.api.callback.PgsInitCallback;
import com.huawei.game.dev.gdp.android.sdk.api.callback.PgsOpenCallback;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.ralsatec.RalsaTec;
import com.ralsatec.base.ISdkBase;
import com.ralsatec.channel.huawei.community.HuaweiCommunity;
import com.ralsatec.error.ErrorUtils;

import java.io.Serializable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel implementation of ISdkBase. There is a single instance from getInstance(), and results
 * reach the game only through RalsaTec's init, exit and extend listeners.
 */
public class Sdk implements ISdkBase {

    /**
     * The tag is built when the class loads and calls RalsaTec.getInstance().getCcn(), so RalsaTec
     * must be usable before anything in this class is first touched.
     */
    public static String TAG_PRE = "ralsatec." + RalsaTec.getInstance().getCcn() + ".";
    /**
     * Derived from TAG_PRE, so if getCcn() returned "hw" this would be "ralsatec.hw.sdk".
     */
    public static String TAG = TAG_PRE + "sdk";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile Sdk instance;

    /**
     * Static and set to true only in the init success callback; callExtendApi reads it to decide
     * whether to start init before showing the floating window.
     */
    public static boolean hasInit = false;
    /**
     * Never assigned in this class, so isChannelHasExitDialog reports false.
     */
    private boolean isChannelHasExitDialog = false;
    /**
     * Re-read on every init call from the custom parameter and exposed through
     * isLoginWithoutAuthorization.
     */
    private boolean isLoginWithoutAuthorization;

    private Sdk() {
    }

    @Override
    public void init(final Activity activity) {
        Log.d(TAG, "init");
        try {
            // Only the value "true", in any letter case, turns this on; a missing parameter or any
            // other text leaves it false.
            isLoginWithoutAuthorization = "true".equalsIgnoreCase(RalsaTec.getInstance().getCustomParams("channel_login_not_auth"));
            AccountAuthParams request_params = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
            // The anti-addiction exit hook logs the user out through User rather than ending the
            // app.
            Task<Void> initTask = JosApps.getJosAppsClient(activity).init(new AppParams(request_params, new AntiAddictionCallback() {
                @Override
                public void onExit() {
                    User.getInstance().logoutSuccess();
                }
            }));
            initTask.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.e(TAG, "initTask onSuccess");
                    // hasInit is set before initSuccess, so listener code that calls callExtendApi
                    // already sees initialization as done.
                    hasInit = true;
                    initSuccess();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    Log.e(TAG, "initTask onFailure ->" + exception.getMessage());
                    if (exception instanceof ApiException) {
                        ApiException apiException = (ApiException) exception;
                        int statusCode = apiException.getStatusCode();
                        // ApiException failures are routed here. Status 7401 ends the game
                        // through RalsaTec exit. The two codes below start init again with the
                        // same activity. Any other code goes to initFailed with its code and
                        // message.
                        if (statusCode == 7401) {
                            RalsaTec.getInstance().exit(activity);
                        } else if (statusCode == 907135003 ||
                                statusCode == 10) {
                            // retry initialization for these status codes
                            init(activity);
                        } else {
                            String msg = "code:" + apiException.getStatusCode() + " msg:" + apiException.getMessage();
                            initFailed(msg);
                        }
                    } else {
                        // Failures that are not ApiException carry no status code, so only the
                        // fixed prefix and the exception message are reported.
                        initFailed("华为SDK初始化失败：" + exception.getMessage());
                    }
                }
            });
            // The update check starts right after the listeners are attached and does not wait for
            // the init result.
            checkUpdate(activity);
        } catch (Exception e) {
            // A synchronous throw while setting up init is reported the same way as an
            // asynchronous failure, through initFailed.
            initFailed("华为SDK初始化失败：" + e.getMessage());
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Static nested callback that keeps the activity so a found update can be shown against it.
     */
    private static class UpdateCallBack implements CheckUpdateCallBack {

        Activity apiActivity = null;

        private UpdateCallBack(Activity apiActivity) {
            this.apiActivity = apiActivity;
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent != null) {
                // Only an ApkUpgradeInfo in the "updatesdk_update_info" extra shows the dialog;
                // any other extra logs a failure, and a null intent is ignored without logging.
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                if (info instanceof ApkUpgradeInfo) {
                    Log.e(TAG, " check app update success");
                    JosApps.getAppUpdateClient(apiActivity).showUpdateDialog(apiActivity, (ApkUpgradeInfo) info, false);
                } else {
                    Log.e(TAG, "check update failed");
                }
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            Log.e(TAG, "check update failed");
        }

        @Override
        public void onMarketStoreError(int i) {
            Log.e(TAG, "check update failed");
        }

        @Override
        public void onUpdateStoreError(int i) {
            Log.e(TAG, "check update failed");
        }

    }

    private void checkUpdate(Activity activity) {
        AppUpdateClient client = JosApps.getAppUpdateClient(activity);
        client.checkAppUpdate(activity, new UpdateCallBack(activity));
    }

    @Override
    public void exit(final Activity activity) {
        Log.d(TAG, "exit");
        try {
            // gameEnd only queues an asynchronous event, so exitSuccess fires immediately; if
            // gameEnd throws, exitSuccess is skipped and the exception is only logged.
            gameEnd(activity);
            exitSuccess();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void gameEnd(final Activity activity) {
        Log.e(TAG, "====>event : gameEnd");

        // Both ids must be present, and the session id is stored by a successful gameBegin;
        // TextUtils.isEmpty treats null and "" alike, so either case returns without sending.
        if (TextUtils.isEmpty(User.playerId)) {
            Log.e(TAG, "GetCurrentPlayer first.");
            return;
        }
        if (TextUtils.isEmpty(User.sessionId)) {
            Log.e(TAG, "SessionId is empty.");
            return;
        }

        final PlayersClient client = Games.getPlayersClient(activity);
        Task<String> task = client.submitPlayerEvent(User.playerId, User.sessionId, "GAMEEND");
        task.addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String msg) {
                Log.e(TAG, "submitPlayerEvent traceId: " + msg);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    int rtnCode = ((ApiException) e).getStatusCode();
                    String rtnMsg = "rtnCode:" + rtnCode;
                    // Status 7006, or 7002 while the network is reachable, replays loginSuccess
                    // with the cached player id and display name and an empty third argument;
                    // every ApiException status is logged.
                    if ((rtnCode == 7002 && NetworkUtil.isNetworkAvailable(activity)) || rtnCode == 7006) {
                        User.getInstance().loginSuccess(activity, User.playerId, User.displayName, "");
                    }
                    Log.e(TAG, rtnMsg);
                }
            }
        });
    }

    public void gameBegin(final Activity activity) {
        Log.e(TAG, "====>event : gameBegin");

        // A fresh random UUID is sent as the session argument of the begin event; the session id
        // that gameEnd uses comes from the response below.
        String uuid = UUID.randomUUID().toString();
        final PlayersClient client = Games.getPlayersClient(activity);
        // The begin event is only sent when a player id is already known.
        if (!User.playerId.isEmpty()) {
            Task<String> task = client.submitPlayerEvent(User.playerId, uuid, "GAMEBEGIN");
            task.addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String msg) {
                    if (msg == null) {
                        Log.e(TAG, "jsonRequest is null");
                        return;
                    }

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(msg);
                        // getString throws when "transactionId" is missing, so the previous
                        // sessionId is kept and the trace log below is skipped; only a parsed id
                        // replaces it.
                        User.sessionId = jsonObject.getString("transactionId");
                    } catch (JSONException e) {
                        Log.e(TAG, "parse jsonArray meet json exception");
                        return;
                    }
                    Log.e(TAG, "submitPlayerEvent traceId: " + msg);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        int rtnCode = ((ApiException) e).getStatusCode();
                        String rtnMsg = "rtnCode:" + rtnCode;
                        // Same recovery rule as in gameEnd: 7006, or 7002 with network available,
                        // replays loginSuccess.
                        if ((rtnCode == 7002 && NetworkUtil.isNetworkAvailable(activity)) || rtnCode == 7006) {
                            User.getInstance().loginSuccess(activity, User.playerId, User.displayName, "");
                        }
                        Log.e(TAG, rtnMsg);
                    }
                }
            });
        }
    }

    @Override
    public boolean isChannelHasExitDialog() {
        return isChannelHasExitDialog;
    }

    @Override
    public boolean callExtendApi(Activity activity, int apiType) {
        // Type 1 starts init when it has not succeeded yet but does not wait for it;
        // showFloatWindow runs straight away. Type 2 hides the window, and other types return
        // false to signal they were not handled.
        if (apiType == 1) {
            if (!hasInit) {
                init(activity);
            }
            Games.getBuoyClient(activity).showFloatWindow();
            return true;
        } else if (apiType == 2) {
            Games.getBuoyClient(activity).hideFloatWindow();
            return true;
        }
        return false;
    }

    @Override
    public boolean callExtendApiForResult(final Activity activity, final int apiType, Bundle extras) {
        // Type 7 returns true at once; the real outcome arrives later through the extend listener,
        // as onSuc with an empty Bundle or onFail with a "RtnCode: x; Msg: y" message. Other types
        // return false.
        if (apiType == 7) {
            try {
                HuaweiCommunity.init(activity, new PgsInitCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        // open is only attempted after the community init has succeeded.
                        HuaweiCommunity.open(new PgsOpenCallback() {
                            @Override
                            public void onSuccess(Response response) {
                                RalsaTec.getInstance().getExtendListener().onSuc(apiType, new Bundle());
                            }

                            @Override
                            public void onFailure(Response response) {
                                String msg = "RtnCode: " + response.getRtnCode() + "; Msg: " + response.getMsg();
                                Log.e(TAG, msg);
                                RalsaTec.getInstance().getExtendListener().onFail(apiType, msg);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Response response) {
                        String msg = "RtnCode: " + response.getRtnCode() + "; Msg: " + response.getMsg();
                        Log.e(TAG, msg);
                        RalsaTec.getInstance().getExtendListener().onFail(apiType, msg);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // An exception thrown while starting the community flow is reported through onFail
                // with its message, and the method still returns true.
                RalsaTec.getInstance().getExtendListener().onFail(apiType, e.getMessage());
            }
            return true;
        }
        return false;
    }

    /**
     * When no init listener is registered the result is dropped after logging; initFailed follows
     * the same rule.
     */
    public void initSuccess() {
        Log.d(TAG, "initSuccess");
        if (RalsaTec.getInstance().getInitListener() != null) {
            RalsaTec.getInstance().getInitListener().onSuccess();
        }
    }

    public void initFailed(String msg) {
        Log.e(TAG, "initFailed msg:" + msg);
        if (RalsaTec.getInstance().getInitListener() != null) {
            RalsaTec.getInstance().getInitListener().onFailed(msg);
        }
    }

    /**
     * Sends success to the exit listener if one is registered; exitFailed below does the same for
     * failures.
     */
    public void exitSuccess() {
        Log.d(TAG, "exitSuccess");
        if (RalsaTec.getInstance().getExitListener() != null) {
            RalsaTec.getInstance().getExitListener().onSuccess();
        }
    }

    public void exitFailed(String msg) {
        Log.e(TAG, "exitFailed msg:" + msg);
        if (RalsaTec.getInstance().getExitListener() != null) {
            RalsaTec.getInstance().getExitListener().onFailed(msg);
        }
    }

    /**
     * Double-checked locking: the synchronized block runs only while the instance is still null,
     * and the second check stops two threads from each creating one.
     */
    public static Sdk getInstance() {
        if (instance == null) {
            synchronized (Sdk.class) {
                if (instance == null) {
                    instance = new Sdk();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the package lookup fails for any reason, for example when
     * "com.huawei.hwid" is not installed, since every exception is caught and only printed.
     */
    public synchronized static String getVersionName(Context context) {
        String versionName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo("com.huawei.hwid", 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns 0 under the same failure cases as getVersionName.
     */
    public synchronized static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo("com.huawei.hwid", 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Reflects the custom parameter as read by the most recent init call; before any init it is
     * false.
     */
    public boolean isLoginWithoutAuthorization() {
        return isLoginWithoutAuthorization;
    }

    @Override
    public String getChannelVersion() {
        // A fixed string, unlike getVersionName and getVersionCode, which query the installed
        // package at run time.
        return "6.12.0.300";
    }

}
