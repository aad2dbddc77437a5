/*
 * Opens the reply detail activity for the clicked pid. It first checks connectivity and afterwards
 * records the clicked cell in ForumState's click recorder.
 */
package com.huawei.game.dev.gdp.android.sdk.moment;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentReplyDetailActivity;

import org.json.JSONObject;

public class OpenReplyOnTopicPageAction implements ClickAction {
    @Override
    public ActionType getType() {
        return ActionType.CUSTOM_CLICK_OPEN_REPLY_ON_TOPIC_PAGE;
    }

    @Override
    public void handleClick(FLContext flContext, FLCell<? extends FLCardData> cell, JSONObject params) {
        // Without a network only a toast is shown; no activity starts and no click is recorded.
        if (!NetworkUtils.isConnected(flContext.getContext())) {
            ToastUtils.show(flContext.getContext().getString(R.string.gdp_forum_base_no_network_warning));
            return;
        }
        Intent intent = new Intent(flContext.getContext(), PgsMomentReplyDetailActivity.class);
        String pid = params.optString("pid");
        Bundle bundle = new Bundle();
        // pid is an empty string when the parameter is absent.
        bundle.putSerializable("pid", pid);
        intent.putExtras(bundle);
        // Request code 1 is the value the launching activity receives back in onActivityResult.
        flContext.getActivity().startActivityForResult(intent, 1);
        ForumState.getInstance().getClickRecorder().record(cell);
    }
}
