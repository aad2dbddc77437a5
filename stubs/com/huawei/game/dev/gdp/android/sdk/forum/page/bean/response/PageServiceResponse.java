/* Stand-in for the Huawei game forum SDK, written from this project's callers: no forum server here. */
package com.huawei.game.dev.gdp.android.sdk.forum.page.bean.response;

/** A forum page's data. */
public class PageServiceResponse {
}
