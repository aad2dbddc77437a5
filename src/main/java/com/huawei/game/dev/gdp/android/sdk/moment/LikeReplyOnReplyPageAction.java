/*
 * Handles a like or unlike click by passing ActivityLauncher the reply detail activity class and a
 * LikeActionBase. Its buildRequest turns the click parameters into a type-1 LikeReq for pid, and
 * its onLike broadcasts the outcome as JSON on EventBus under this action's URI. On success,
 * onLike also records the new state in the shared ForumState like state.
 */
package com.huawei.game.dev.gdp.android.sdk.moment;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentReplyDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.LikeResult;
import com.huawei.game.dev.gdp.android.sdk.forum.request.LikeReq;

import org.json.JSONObject;

public class LikeReplyOnReplyPageAction implements ClickAction {

    @Override
    public ActionType getType() {
        return ActionType.CUSTOM_CLICK_LIKE_TOPIC_ON_REPLY_PAGE;
    }

    @Override
    public void handleClick(FLContext flContext, FLCell<? extends FLCardData> cell, JSONObject params) {
        ActivityLauncher.getInstance().execute(flContext.getContext(), PgsMomentReplyDetailActivity.class, new LikeActionBase("LikeReplyOnReplyPageAction", params, cell) {
            // Carries the pid read in buildRequest to the result posted by onLike.
            private String pid;

            @Override
            LikeReq buildRequest(JSONObject params) {
                pid = params.optString("pid");
                String optr = params.optString("opr");
                // opr must be a decimal string; when it is absent, optString gives an empty string
                // and parseInt throws NumberFormatException.
                int opr = Integer.parseInt(optr);
                return new LikeReq.Builder()
                        .setType(1)
                        .setId(pid)
                        .setOpr(opr)
                        .build();
            }

            @Override
            void onLike(LikeReq req, boolean result, String errCode, String errMsg) {
                EventBus.getInstance().post(LikeReplyOnReplyPageAction.this.getType().getUri(), JsonUtils.toJson(new LikeResult.Builder()
                        .setPid(pid)
                        .setErrorMsg(errMsg)
                        .setSuccess(result)
                        .setErrorCode(errCode)
                        .setType(req.getType())
                        .build()));
                // A failed request is still broadcast, but it leaves the like state unchanged.
                if (!result) {
                    return;
                }
                // An unlike (opr 0) updates with 0, a like with 1.
                if (req.getOpr() == 0) {
                    ForumState.getInstance().getLikeState().update(0);
                } else {
                    ForumState.getInstance().getLikeState().update(1);
                }
            }
        });
    }
}
