/* Stand-in for Huawei HMS Core, written from this project's callers: a local service, not the real one. */
package com.huawei.hms.jos.games;

/** The floating button over the game. */
public class BuoyClient {
    public void showFloatWindow() {
        Games.floatWindowShown = true;
    }

    public void hideFloatWindow() {
        Games.floatWindowShown = false;
    }
}
