/* Stand-in for Tencent TPNS push, written from this project's callers. */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Turns the push broadcasts it receives into its callbacks. */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTER_RESULT = "com.tencent.android.xg.vip.action.REGISTER.RESULT";
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
    public static final String ACTION_SHOWED = "com.tencent.android.xg.vip.action.SHOWED_RESULT";
    public static final String ACTION_CLICKED = "com.tencent.android.xg.vip.action.CLICKED_RESULT";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        // Only these four actions reach a callback, and the register result always gets error code
        // 0 whatever the broadcast holds. The unregister, tag, attribute and account callbacks are
        // never called from here. TPNS reports the real error code and calls those callbacks when
        // the operations finish.
        if (ACTION_REGISTER_RESULT.equals(action)) {
            onRegisterResult(context, 0, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
        } else if (ACTION_PUSH_MESSAGE.equals(action)) {
            onTextMessage(context, new XGPushTextMessage(title, content, custom));
        } else if (ACTION_SHOWED.equals(action)) {
            onNotificationShowedResult(context, new XGPushShowedResult(title, content, custom));
        } else if (ACTION_CLICKED.equals(action)) {
            onNotificationClickedResult(context, new XGPushClickedResult(title, content, custom));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);
    public abstract void onUnregisterResult(Context context, int errorCode);
    public abstract void onSetTagResult(Context context, int errorCode, String tagName);
    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);
    public abstract void onQueryTagsResult(Context context, int errorCode, String tags, String tagName);
    public abstract void onTextMessage(Context context, XGPushTextMessage message);
    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult message);
    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult message);
    public abstract void onSetAttributeResult(Context context, int errorCode, String data);
    public abstract void onDeleteAttributeResult(Context context, int errorCode, String data);
    public abstract void onSetAccountResult(Context context, int errorCode, String data);
    public abstract void onDeleteAccountResult(Context context, int errorCode, String data);
}
