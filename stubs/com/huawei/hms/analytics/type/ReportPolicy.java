/* Stand-in for Huawei Analytics, written from this project's callers: it keeps what it is given. */
package com.huawei.hms.analytics.type;

/** When collected events are reported; the scheduled policy has a threshold in seconds. */
public enum ReportPolicy {
    ON_MOVE_BACKGROUND_POLICY,
    ON_SCHEDULED_TIME_POLICY;

    private long threshold;

    public void setThreshold(long seconds) {
        threshold = seconds;
    }

    public long getThreshold() {
        return threshold;
    }
}
