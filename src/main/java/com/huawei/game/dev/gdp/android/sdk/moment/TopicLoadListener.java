/*
 * Callback for a topic load, reporting a profile, an error code or an empty result.
 */
package com.huawei.game.dev.gdp.android.sdk.moment;

import com.huawei.game.dev.gdp.android.sdk.forum.response.TopicProfile;

public interface TopicLoadListener {
    void onLoaded(TopicProfile profile);

    void onError(String errCode);

    void onEmpty();
}
