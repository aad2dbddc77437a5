/*
 * Holds process-wide configuration in two static stores: properties read from
 * hw/moment/config.properties, and a key-to-URL map from GrsUrlLoader. init fills each store only
 * while it is empty, so repeated calls do no extra loading, and the getters return their default
 * or null until init has run.
 */
package com.huawei.game.dev.gdp.android.sdk.moment;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class GlobalConfig {
    private static Properties properties = new Properties();
    private static Map<String, String> grsUrls = new HashMap();

    /**
     * Get integer. int.
     *
     * @param key the key
     * @param def the def
     * @return the int
     */
    public static int getIntValue(ConfigKey key, int def) {
        // An empty or non-numeric value, such as "abc" or " 5", yields def.
        String str = properties.getProperty(key.getKey());
        try {
            if (!TextUtils.isEmpty(str)) {
                return Integer.parseInt(str);
            }
            return def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static String getStringValue(ConfigKey key, String def) {
        String str = properties.getProperty(key.getKey());
        return TextUtils.isEmpty(str) ? def : str;
    }

    public static String getGrsUrl(String key) {
        // Missing and empty entries are treated alike: each is logged and returned as null.
        if (TextUtils.isEmpty(grsUrls.get(key))) {
            Logger.info("GlobalConfig", "GlobalConfig getGrsUrl is null." + key);
            return null;
        }
        return grsUrls.get(key);
    }

    private static void loadGrsUrls(Context context) {
        grsUrls = new GrsUrlLoader().load(context);
    }

    public static void init(Context appContext) {
        if (MapUtils.isEmpty(grsUrls)) {
            loadGrsUrls(appContext);
        }
        if (properties.size() != 0) {
            return;
        }
        properties = PropertiesLoader.load(appContext, "hw/moment/config.properties");
    }
}
