package com.hu.plugin.analytics.huawei;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

    /**
     * Holds the last submitted server name. With a null context, writes are dropped and reads
     * return "".
     */
    private static final String preferenceHW = "huawei_analytics";
    private static final String Key = "pre_server";

    public static void setPreServer(Context context, String value) {
        if (context == null) return;
        SharedPreferences share = context.getSharedPreferences(preferenceHW, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString(Key, value);
        editor.apply();
    }


    public static String getPreServer(Context context) {
        if (context == null) return "";
        SharedPreferences share = context.getSharedPreferences(preferenceHW, Context.MODE_PRIVATE);
        return share.getString(Key, "");
    }

}
