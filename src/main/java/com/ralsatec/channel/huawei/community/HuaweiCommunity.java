/*
 * Sets up and opens the Huawei game community (PgsMoment) for this app. init reads app credentials
 * from agconnect-services.json in the app's assets, picks the screen orientation, and passes both
 * to PgsMoment.init. Any error during setup is reported through the same callback with code -1.
 * open just delegates to PgsMoment and is expected to follow a successful init.
 */
package com.ralsatec.channel.huawei.community;

import android.app.Activity;
import android.util.Log;

import com.huawei.game.dev.gdp.android.sdk.api.PgsMoment;
import com.huawei.game.dev.gdp.android.sdk.api.bean.MomentInitParam;
import com.huawei.game.dev.gdp.android.sdk.api.bean.Response;
import com.huawei.game.dev.gdp.android.sdk.api.callback.PgsInitCallback;
import com.huawei.game.dev.gdp.android.sdk.api.callback.PgsOpenCallback;
import com.ralsatec.RalsaTec;

import java.io.InputStream;

import org.json.JSONObject;

public class HuaweiCommunity {

    private static final String TAG = "HuaweiCommunity";

    public static void init(Activity activity, PgsInitCallback callback) {
        Log.d(TAG, "init huawei community");
        try {
            InputStream is = activity.getAssets().open("agconnect-services.json");
            // The asset is read whole into memory and decoded with the platform default charset.
            String fileContent = new String(FileIOUtils.is2Bytes(is));
            JSONObject json = new JSONObject(fileContent);
            // getJSONObject throws when "client" is absent, which lands in the catch; the
            // optString calls below return "" for missing keys instead of failing.
            JSONObject jsonClient = json.getJSONObject("client");
            String appID = jsonClient.optString("app_id");
            String clientID = jsonClient.optString("client_id");
            String clientSecret = jsonClient.optString("client_secret");

            // 1 竖屏，0 横屏
            int screen = RalsaTec.getInstance().isLandScape() ? 0 : 1;

            // 初始化社区
            MomentInitParam momentInitParam = new MomentInitParam(activity, appID, clientID, clientSecret, null, screen);

            PgsMoment.init(momentInitParam, callback);

        } catch (Exception e) {
            // Missing assets, bad JSON and errors from PgsMoment.init all end here as one failure
            // with code -1.
            callback.onFailure(new Response(-1, "community init failed: " + e.getMessage()));
        }
    }

    public static void open(PgsOpenCallback callback) {
        Log.d(TAG, "open huawei community");
        PgsMoment.open(callback);
    }

}
