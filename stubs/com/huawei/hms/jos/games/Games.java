/* Stand-in for Huawei HMS Core, written from this project's callers: a local service, not the real one. */
package com.huawei.hms.jos.games;

import android.app.Activity;
import com.huawei.hms.jos.games.player.GameTrialProcess;

public final class Games {
    static volatile boolean floatWindowShown;
    static volatile GameTrialProcess trialProcess;

    private Games() {}

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static BuoyClient getBuoyClient(Activity activity) {
        return new BuoyClient();
    }

    /** The process told of the trial and real-name check of the player the games client hands out. */
    public static void setGameTrialProcess(GameTrialProcess process) {
        trialProcess = process;
    }

    /** The trial time of a player without real-name verification has run out. */
    public static void trialTimeout() {
        if (trialProcess != null) {
            trialProcess.onTrialTimeout();
        }
    }

    /** Whether the floating button shows. */
    public static boolean isFloatWindowShown() {
        return floatWindowShown;
    }
}
