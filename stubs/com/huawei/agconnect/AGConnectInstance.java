/* Stand-in for Huawei AppGallery Connect, written from this project's callers: it keeps what it is given. */
package com.huawei.agconnect;

import android.content.Context;

public final class AGConnectInstance {
    private static volatile AGConnectOptionsBuilder options;

    private AGConnectInstance() {}

    public static void initialize(Context context, AGConnectOptionsBuilder builder) {
        options = builder;
    }
}
