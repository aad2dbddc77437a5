/* Stand-in for Huawei HMS Core, written from this project's callers: a local service, not the real one. */
package com.huawei.hms.jos.games;

import android.app.Activity;

public final class Games {
    static volatile boolean floatWindowShown;

    private Games() {}

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static BuoyClient getBuoyClient(Activity activity) {
        return new BuoyClient();
    }

    /** Whether the floating button shows. */
    public static boolean isFloatWindowShown() {
        return floatWindowShown;
    }
}
