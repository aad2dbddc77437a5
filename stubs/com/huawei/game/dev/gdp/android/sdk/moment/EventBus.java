/* Stand-in for the Huawei game forum SDK, written from this project's callers: no forum server here. */
package com.huawei.game.dev.gdp.android.sdk.moment;

import java.util.HashMap;
import java.util.Map;

/** Keeps the last event posted on each key. */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    private final Map<String, String> events = new HashMap<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void post(String key, String event) {
        events.put(key, event);
    }
}
