/* Stand-in for Huawei Analytics, written from this project's callers: it keeps what it is given. */
package com.huawei.hms.analytics;

import android.content.Context;

public final class HiAnalytics {
    private static final HiAnalyticsInstance INSTANCE = new HiAnalyticsInstance();

    private HiAnalytics() {}

    public static HiAnalyticsInstance getInstance(Context context) {
        return INSTANCE;
    }
}
