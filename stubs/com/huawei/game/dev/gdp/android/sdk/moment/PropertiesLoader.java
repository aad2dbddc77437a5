/* Stand-in for the Huawei game forum SDK, written from this project's callers: no forum server here. */
package com.huawei.game.dev.gdp.android.sdk.moment;

import android.content.Context;
import java.io.InputStream;
import java.util.Properties;

public final class PropertiesLoader {
    private PropertiesLoader() {}

    /** The properties of the asset at the path; empty when it is absent. */
    public static Properties load(Context context, String path) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(path)) {
            properties.load(in);
        } catch (Exception e) {
            Logger.warn("PropertiesLoader", "no " + path);
        }
        return properties;
    }
}
