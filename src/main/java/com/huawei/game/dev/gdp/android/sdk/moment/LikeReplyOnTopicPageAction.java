/*
 * Handles a like or unlike click through ActivityLauncher with the topic detail activity. It
 * builds a type-1 LikeReq from the pid and opr parameters, and it broadcasts each outcome it
 * receives, success or failure, as LikeResult JSON on EventBus under this action's URI. No shared
 * like state is updated here.
 */
package com.huawei.game.dev.gdp.android.sdk.moment;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentTopicDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.LikeResult;
import com.huawei.game.dev.gdp.android.sdk.forum.request.LikeReq;

import org.json.JSONObject;

public class LikeReplyOnTopicPageAction implements ClickAction {

    @Override
    public ActionType getType() {
        return ActionType.CUSTOM_CLICK_LIKE_TOPIC_ON_TOPIC_PAGE;
    }

    @Override
    public void handleClick(FLContext flContext, FLCell<? extends FLCardData> cell, JSONObject params) {
        ActivityLauncher.getInstance().execute(flContext.getContext(), PgsMomentTopicDetailActivity.class, new LikeActionBase("LikeReplyOnTopicPage", params, cell) {
            // Set by buildRequest so that the posted result can name the same pid.
            private String pid;

            @Override
            LikeReq buildRequest(JSONObject params) {
                pid = params.optString("pid");
                // optInt falls back to 0 when opr is missing or not a number, so such a click
                // sends opr 0.
                int opr = params.optInt("opr");
                return LikeReq.builder()
                        .setType(1)
                        .setId(pid)
                        .setOpr(opr)
                        .build();
            }

            @Override
            void onLike(LikeReq req, boolean result, String errCode, String errMsg) {
                EventBus.getInstance().post(LikeReplyOnTopicPageAction.this.getType().getUri(), JsonUtils.toJson(LikeResult.builder()
                        .setPid(pid)
                        .setErrorMsg(errMsg)
                        .setSuccess(result)
                        .setErrorCode(errCode)
                        .setType(req.getType())
                        .build()));
            }
        });
    }
}
