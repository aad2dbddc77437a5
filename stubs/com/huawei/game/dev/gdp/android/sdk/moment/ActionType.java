/* Stand-in for the Huawei game forum SDK, written from this project's callers: no forum server here. */
package com.huawei.game.dev.gdp.android.sdk.moment;

/** The click actions a forum card can trigger, each under its own URI. */
public enum ActionType {
    CUSTOM_CLICK_LIKE_TOPIC_ON_PLATE_PAGE("customClickLikeTopicOnPlatePage"),
    CUSTOM_CLICK_LIKE_TOPIC_ON_TOPIC_PAGE("customClickLikeTopicOnTopicPage"),
    CUSTOM_CLICK_LIKE_REPLY_ON_TOPIC_PAGE("customClickLikeReplyOnTopicPage"),
    CUSTOM_CLICK_LIKE_TOPIC_ON_REPLY_PAGE("customClickLikeTopicOnReplyPage"),
    CUSTOM_CLICK_OPEN_REPLY_ON_TOPIC_PAGE("customClickOpenReplyOnTopicPage");

    private final String uri;

    ActionType(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
