/* Stand-in for Huawei IAP (billing), written from this project's callers: a local service, not the real one. */
package com.huawei.hms.iap;

import android.content.Context;

public final class Iap {
    private Iap() {}

    public static IapClient getIapClient(Context context) {
        return IapClient.INSTANCE;
    }
}
