/*
 * Keeps a static table from each click action's type URI to its handler; registerAll must run
 * before getAction finds anything, else it returns null.
 */
package com.huawei.game.dev.gdp.android.sdk.moment;

import java.util.HashMap;
import java.util.Map;

public class ActionRegistry {
    private static final Map<String, ClickAction> actions = new HashMap<>();

    public static ClickAction getAction(String actionUri) {
        return actions.get(actionUri);
    }

    public static void registerAll() {
        register(new LikeTopicOnPlatePageAction());
        register(new LikeTopicOnTopicPageAction());
        register(new OpenReplyOnTopicPageAction());
        register(new LikeReplyOnReplyPageAction());
        register(new LikeReplyOnTopicPageAction());
    }

    private static void register(ClickAction action) {
        // An action whose URI is already present replaces the earlier entry.
        actions.put(action.getType().getUri(), action);
    }
}
