/* Stand-in for the Huawei game forum SDK, written from this project's callers: no forum server here. */
package com.huawei.game.dev.gdp.android.sdk.http;

import java.util.HashSet;

/** The JSON keys whose values may show in logs; none here. */
public class LogKeyWhitelist {
    private static final LogKeyWhitelist INSTANCE = new LogKeyWhitelist();
    private final HashSet<String> keys = new HashSet<>();

    public static LogKeyWhitelist getInstance() {
        return INSTANCE;
    }

    public HashSet<String> getKeys() {
        return keys;
    }
}
