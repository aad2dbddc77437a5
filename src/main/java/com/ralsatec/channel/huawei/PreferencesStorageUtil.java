/*
 * Reads and writes the pending-consume flag and the payment callback URL in one private
 * SharedPreferences file, so Pay can recover both after a restart. With a null context, the
 * setters do nothing and the getters return false or "".
 */
package com.ralsatec.channel.huawei;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesStorageUtil {
    private static final String Key = "has_un_consume_product";
    private static final String preferenceHW = "com_huawei_gamesdk_android";
    private static final String KeyCallbackUrl = "callback_url";

    /**
     * 存储 是否有未消耗支付商品
     */
    public static void setHasUnConsumeProduct(Context context, boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(preferenceHW, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Key, value);
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after this sees the new value.
        editor.apply();
    }

    /**
     * 取出是否有未消耗支付商品
     */
    public static boolean getHasUnConsumeProduct(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences(preferenceHW, Context.MODE_PRIVATE);
        // The default of false means a fresh install starts with no pending consume.
        boolean hasFlag = preferences.getBoolean(Key, false);
        return hasFlag;
    }

    public static void setCallbackUrl(Context context, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(preferenceHW, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KeyCallbackUrl, value);
        editor.apply();
    }

    public static String getCallbackUrl(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences preferences = context.getSharedPreferences(preferenceHW, Context.MODE_PRIVATE);
        // The default of "" makes verifyTicket skip posting when no URL was ever saved.
        String value = preferences.getString(KeyCallbackUrl, "");
        return value;
    }
}
