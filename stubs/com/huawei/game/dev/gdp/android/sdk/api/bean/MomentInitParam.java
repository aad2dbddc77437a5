/* Stand-in for the Huawei game forum SDK, written from this project's callers: no forum server here. */
package com.huawei.game.dev.gdp.android.sdk.api.bean;

import android.app.Activity;

/** The app's ids for the forum; screen 0 is landscape, 1 portrait. */
public class MomentInitParam {
    private final Activity activity;
    private final String appId;
    private final String clientId;
    private final String clientSecret;
    private final String accessToken;
    private final int screen;

    public MomentInitParam(Activity activity, String appId, String clientId, String clientSecret, String accessToken, int screen) {
        this.activity = activity;
        this.appId = appId;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.accessToken = accessToken;
        this.screen = screen;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAppId() {
        return appId;
    }

    public String getClientId() {
        return clientId;
    }
}
