/* Stand-in for the Huawei game forum SDK, written from this project's callers: no forum server here. */
package com.huawei.game.dev.gdp.android.sdk.forum.page.bean.response;

import com.google.gson.Gson;

public final class PageServiceResponseParser {
    private PageServiceResponseParser() {}

    public static PageServiceResponse parse(String content) {
        try {
            return new Gson().fromJson(content, PageServiceResponse.class);
        } catch (Exception e) {
            return null;
        }
    }
}
