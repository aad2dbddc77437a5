/* Stand-in for Tencent TPNS push, written from this project's callers. */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registration gives a token derived from the app and the device, stores it and announces it to
 * the app's push receiver; local notifications are kept per app until cleared.
 */
public final class XGPushManager {
    private static final Map<String, List<XGLocalMessage>> LOCAL = new HashMap<>();

    private XGPushManager() {
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token;
        try {
            String seed = context.getPackageName() + ":"
                    + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(seed.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            token = hex.toString();
        } catch (Exception e) {
            callback.onFail(null, -1, String.valueOf(e.getMessage()));
            return;
        }
        XGPushConfig.prefs(context).edit().putString("token", token).apply();
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_REGISTER_RESULT)
                .setPackage(context.getPackageName()).putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token));
        callback.onSuccess(token, 0);
    }

    public static synchronized long addLocalNotification(Context context, XGLocalMessage message) {
        List<XGLocalMessage> list = LOCAL.get(context.getPackageName());
        if (list == null) {
            list = new ArrayList<>();
            LOCAL.put(context.getPackageName(), list);
        }
        list.add(message);
        return list.size();
    }

    public static synchronized void clearLocalNotifications(Context context) {
        LOCAL.remove(context.getPackageName());
    }

    /** The local notifications added and not cleared. */
    public static synchronized List<XGLocalMessage> getLocalNotifications(Context context) {
        List<XGLocalMessage> list = LOCAL.get(context.getPackageName());
        return list == null ? new ArrayList<XGLocalMessage>() : new ArrayList<>(list);
    }
}
