/* Stand-in for Huawei HMS Core, written from this project's callers: a local service, not the real one. */
package com.huawei.hms.jos;

/** Told when anti-addiction rules end the player's session. */
public interface AntiAddictionCallback {
    void onExit();
}
