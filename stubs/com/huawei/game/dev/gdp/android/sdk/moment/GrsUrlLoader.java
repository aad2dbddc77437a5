/* Stand-in for the Huawei game forum SDK, written from this project's callers: no forum server here. */
package com.huawei.game.dev.gdp.android.sdk.moment;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

/** The forum server URLs by name; there is no route service here, so there are none. */
public class GrsUrlLoader {
    public Map<String, String> load(Context context) {
        return new HashMap<>();
    }
}
