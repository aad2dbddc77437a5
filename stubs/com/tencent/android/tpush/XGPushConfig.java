/* Stand-in for Tencent TPNS push, written from this project's callers. */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

/** Push settings, kept in the app's preferences; the token is the one registerPush made. */
public final class XGPushConfig {
    static final String PREFS = "tpns_stand_in";

    private XGPushConfig() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * These setters only write preferences that nothing here reads back, while TPNS uses them to
     * set up its vendor push channels and debug logging.
     */
    public static void setMiPushAppId(Context context, String value) { put(context, "mi_app_id", value); }
    public static void setMiPushAppKey(Context context, String value) { put(context, "mi_app_key", value); }
    public static void setOppoPushAppId(Context context, String value) { put(context, "oppo_app_id", value); }
    public static void setOppoPushAppKey(Context context, String value) { put(context, "oppo_app_key", value); }
    public static void setMzPushAppId(Context context, String value) { put(context, "mz_app_id", value); }
    public static void setMzPushAppKey(Context context, String value) { put(context, "mz_app_key", value); }
    public static void enableDebug(Context context, boolean debug) { put(context, "debug", String.valueOf(debug)); }
    public static void enableOtherPush(Context context, boolean enable) { put(context, "other_push", String.valueOf(enable)); }

    /**
     * Only stores 0 and leaves the launcher badge untouched, unlike TPNS, which clears the app
     * icon badge.
     */
    public static void resetBadgeNum(Context context) {
        prefs(context).edit().putInt("badge", 0).apply();
    }

    /** The device token, null before registration. */
    public static String getToken(Context context) {
        return prefs(context).getString("token", null);
    }
}
