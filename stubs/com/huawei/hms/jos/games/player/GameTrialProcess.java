/* Stand-in for Huawei HMS Core, written from this project's callers: a local service, not the real one. */
package com.huawei.hms.jos.games.player;

/** Told when a player's trial time runs out and what the real-name check found. */
public interface GameTrialProcess {
    void onTrialTimeout();

    void onCheckRealNameResult(boolean isRealName);
}
