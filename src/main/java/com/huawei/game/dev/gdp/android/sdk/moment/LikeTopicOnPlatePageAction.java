/*
 * Handles a like or unlike click through ActivityLauncher with the plate detail activity. It
 * builds a type-0 LikeReq whose id is the tid parameter, and it posts every result it receives,
 * with that tid, as LikeResult JSON on EventBus under this action's URI.
 */
package com.huawei.game.dev.gdp.android.sdk.moment;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentPlateDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.LikeResult;
import com.huawei.game.dev.gdp.android.sdk.forum.request.LikeReq;

import org.json.JSONObject;

public class LikeTopicOnPlatePageAction implements ClickAction {

    @Override
    public ActionType getType() {
        return ActionType.CUSTOM_CLICK_LIKE_TOPIC_ON_PLATE_PAGE;
    }

    @Override
    public void handleClick(FLContext flContext, FLCell<? extends FLCardData> cell, JSONObject params) {
        ActivityLauncher.getInstance().execute(flContext.getContext(), PgsMomentPlateDetailActivity.class, new LikeActionBase("LikeTopicOnPlatePageAction", params, cell) {
            // Carries the tid from buildRequest into the posted result, which sets tid rather than
            // pid.
            private String tid;

            @Override
            LikeReq buildRequest(JSONObject params) {
                this.tid = params.optString("tid");
                String optr = params.optString("opr");
                // opr must be numeric text: an absent key yields an empty string, which parseInt
                // rejects with NumberFormatException.
                int opr = Integer.parseInt(optr);
                return new LikeReq.Builder()
                        .setType(0)
                        .setId(tid)
                        .setOpr(opr)
                        .build();
            }

            @Override
            void onLike(LikeReq req, boolean result, String errCode, String errMsg) {
                EventBus.getInstance().post(LikeTopicOnPlatePageAction.this.getType().getUri(), JsonUtils.toJson(new LikeResult.Builder()
                        .setTid(tid)
                        .setErrorMsg(errMsg)
                        .setSuccess(result)
                        .setErrorCode(errCode)
                        .setType(req.getType())
                        .build()));
            }
        });
    }
}
