/* Stand-in for the Huawei game forum SDK, written from this project's callers: no forum server here. */
package com.huawei.game.dev.gdp.android.sdk.moment;

import android.util.Log;

/** Forum notices; with no forum window here they go to the log. */
public final class ToastUtils {
    private ToastUtils() {}

    public static void show(String msg) {
        Log.i("ForumToast", msg);
    }
}
