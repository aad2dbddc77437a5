/* Stand-in for Huawei Analytics, written from this project's callers: it keeps what it is given. */
package com.huawei.hms.analytics;

import android.os.Bundle;
import com.huawei.hms.analytics.type.ReportPolicy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HiAnalyticsInstance {
    private final Map<String, Object> settings = new HashMap<>();
    private final Map<String, String> userProfiles = new HashMap<>();
    private final Map<String, Bundle> events = new HashMap<>();

    public synchronized void setReportPolicies(Set<ReportPolicy> policies) {
        settings.put("reportPolicies", new HashSet<>(policies));
    }

    public synchronized void setCollectAdsIdEnabled(boolean enabled) {
        settings.put("collectAdsId", enabled);
    }

    public synchronized void setPushTokenCollectionEnabled(boolean enabled) {
        settings.put("pushTokenCollection", enabled);
    }

    public synchronized void setPropertyCollection(String property, boolean enabled) {
        settings.put("property." + property, enabled);
    }

    public synchronized void setChannel(String channel) {
        settings.put("channel", channel);
    }

    public synchronized void setUserProfile(String name, String value) {
        userProfiles.put(name, value);
    }

    public synchronized void onEvent(String eventName, Bundle bundle) {
        events.put(eventName, bundle);
    }

    /** A setting by its name: reportPolicies, collectAdsId, pushTokenCollection, property.&lt;name&gt;, channel. */
    public synchronized Object getSetting(String name) {
        return settings.get(name);
    }

    public synchronized String getUserProfile(String name) {
        return userProfiles.get(name);
    }
}
