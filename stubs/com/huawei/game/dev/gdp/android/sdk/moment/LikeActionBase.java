/* Stand-in for the Huawei game forum SDK, written from this project's callers: no forum server here. */
package com.huawei.game.dev.gdp.android.sdk.moment;

import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.game.dev.gdp.android.sdk.forum.request.LikeReq;
import org.json.JSONObject;

/** A like from a card: builds the request and reports its result; there is no forum server to take it. */
abstract class LikeActionBase implements Task {
    private final String tag;
    private final JSONObject params;
    private final FLCell<?> cell;

    LikeActionBase(String tag, JSONObject params, FLCell<?> cell) {
        this.tag = tag;
        this.params = params;
        this.cell = cell;
    }

    abstract LikeReq buildRequest(JSONObject params);

    abstract void onLike(LikeReq req, boolean result, String errCode, String errMsg);

    @Override
    public void run() {
        LikeReq req = buildRequest(params);
        Logger.warn(tag, "no forum server for like " + req.getId());
        onLike(req, false, "-1", "no forum server");
    }
}
