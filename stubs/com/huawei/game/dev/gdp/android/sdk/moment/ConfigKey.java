/* Stand-in for the Huawei game forum SDK, written from this project's callers: no forum server here. */
package com.huawei.game.dev.gdp.android.sdk.moment;

/** A key of the forum config properties. */
public interface ConfigKey {
    String getKey();
}
