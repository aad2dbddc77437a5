/* Stand-in for the BDC data SDK, written from this project's callers: it records what it is sent. */
package com.yingxiong.common;

import android.content.Context;
import java.util.UUID;

public class ConfigSDK {
    private static final ConfigSDK INSTANCE = new ConfigSDK();
    private Context context;
    private String adsJson = "";

    public static ConfigSDK instance() {
        return INSTANCE;
    }

    public void attach(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** A random id made once per install and kept; "" before the SDK is started. */
    public synchronized String getDeviceId() {
        if (context == null) {
            return "";
        }
        android.content.SharedPreferences prefs = context.getSharedPreferences("bdc_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public String getAdsJson() {
        return adsJson;
    }

    public void setAdsJson(String adsJson) {
        this.adsJson = adsJson;
    }
}
