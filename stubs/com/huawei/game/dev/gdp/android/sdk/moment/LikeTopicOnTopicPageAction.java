/* Stand-in for the Huawei game forum SDK, written from this project's callers: no forum server here. */
package com.huawei.game.dev.gdp.android.sdk.moment;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentTopicDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.LikeResult;
import com.huawei.game.dev.gdp.android.sdk.forum.request.LikeReq;
import org.json.JSONObject;

/** Likes the topic shown on its topic page. */
public class LikeTopicOnTopicPageAction implements ClickAction {
    @Override
    public ActionType getType() {
        return ActionType.CUSTOM_CLICK_LIKE_REPLY_ON_TOPIC_PAGE;
    }

    @Override
    public void handleClick(FLContext flContext, FLCell<? extends FLCardData> cell, JSONObject params) {
        ActivityLauncher.getInstance().execute(flContext.getContext(), PgsMomentTopicDetailActivity.class,
                new LikeActionBase("LikeTopicOnTopicPageAction", params, cell) {
                    private String tid;

                    @Override
                    LikeReq buildRequest(JSONObject params) {
                        tid = params.optString("tid");
                        return LikeReq.builder().setType(0).setId(tid).setOpr(params.optInt("opr")).build();
                    }

                    @Override
                    void onLike(LikeReq req, boolean result, String errCode, String errMsg) {
                        EventBus.getInstance().post(getType().getUri(), JsonUtils.toJson(LikeResult.builder()
                                .setTid(tid).setErrorMsg(errMsg).setSuccess(result).setErrorCode(errCode)
                                .setType(req.getType()).build()));
                    }
                });
    }
}
