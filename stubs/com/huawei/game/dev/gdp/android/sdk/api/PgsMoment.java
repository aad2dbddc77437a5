/* Stand-in for the Huawei game forum SDK, written from this project's callers: no forum server here. */
package com.huawei.game.dev.gdp.android.sdk.api;

import android.app.Activity;
import android.text.TextUtils;
import com.huawei.game.dev.gdp.android.sdk.api.bean.MomentInitParam;
import com.huawei.game.dev.gdp.android.sdk.api.bean.Response;
import com.huawei.game.dev.gdp.android.sdk.api.callback.PgsInitCallback;
import com.huawei.game.dev.gdp.android.sdk.api.callback.PgsOpenCallback;

/**
 * The forum entry: init needs the app id and client id, open needs a successful init. The forum
 * page itself is not shown here; open reports the page it would open.
 */
public final class PgsMoment {
    private static volatile MomentInitParam initParam;
    private static volatile boolean opened;

    private PgsMoment() {}

    public static void init(MomentInitParam param, PgsInitCallback callback) {
        if (param == null || param.getActivity() == null || TextUtils.isEmpty(param.getAppId())
                || TextUtils.isEmpty(param.getClientId())) {
            callback.onFailure(new Response(1, "app id or client id is empty"));
            return;
        }
        initParam = param;
        callback.onSuccess(new Response(0, "success"));
    }

    public static void open(PgsOpenCallback callback) {
        MomentInitParam param = initParam;
        if (param == null) {
            callback.onFailure(new Response(2, "not initialized"));
            return;
        }
        Activity activity = param.getActivity();
        if (activity.isFinishing()) {
            callback.onFailure(new Response(3, "activity is finishing"));
            return;
        }
        opened = true;
        callback.onSuccess(new Response(0, "success"));
    }

    /** Whether the forum was opened. */
    public static boolean isOpened() {
        return opened;
    }
}
