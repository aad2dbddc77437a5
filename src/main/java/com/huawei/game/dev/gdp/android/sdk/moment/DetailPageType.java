/*
 * Lists detail page kinds, each with a base URL and a flag saying whether it accepts the
 * "_horizontal" suffix; buildPageUrl joins these into a page path.
 */
package com.huawei.game.dev.gdp.android.sdk.moment;

/**
 * 详情页的类别，如帖子／回复详情页
 */
public enum DetailPageType {
    PLATE_DETAIL_PAGE("com.huawei.game.dev.gdp.sdk.moment.plate.page", true),
    SEARCH_DETAIL_PAGE("com.huawei.game.dev.gdp.sdk.moment.search.page", true),
    TOPIC_DETAIL_PAGE("com.huawei.game.dev.gdp.sdk.moment.topic.page", true),
    REPLY_DETAIL_PAGE("com.huawei.game.dev.gdp.sdk.moment.reply.page", true),
    ;


    private String url;
    private boolean horizontal;

    DetailPageType(String nameSpace, boolean horizontal) {
        this.url = nameSpace;
        this.horizontal = horizontal;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 拼接详情页路径，portrait为true且该类别支持时加上"_horizontal"
     *
     * @param pageUrl  页面url
     * @param portrait 是否加上"_horizontal"
     * @return 详情页路径
     */
    public String buildPageUrl(String pageUrl, boolean portrait) {
        // Every constant here allows the suffix, so portrait alone decides: with pageUrl "/p" and
        // portrait true the result is getUrl() + "_horizontal/p", and with false it is getUrl() +
        // "/p".
        String landscape = portrait && horizontal ? "_horizontal" : "";
        return getUrl() + landscape + pageUrl;
    }
}
