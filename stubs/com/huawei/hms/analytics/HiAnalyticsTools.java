/* Stand-in for Huawei Analytics, written from this project's callers: it keeps what it is given. */
package com.huawei.hms.analytics;

public final class HiAnalyticsTools {
    static volatile boolean logEnabled;

    private HiAnalyticsTools() {}

    public static void enableLog() {
        logEnabled = true;
    }
}
