/* Stand-in for the Huawei game forum SDK, written from this project's callers: no forum server here. */
package com.huawei.game.dev.gdp.android.sdk.http;

public final class DebugConfig {
    private static volatile boolean debug;

    private DebugConfig() {}

    public static boolean isDebug() {
        return debug;
    }
}
