/* Stand-in for Huawei HMS Core, written from this project's callers: a local service, not the real one. */
package com.huawei.hms.jos;

import android.content.Context;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

public final class JosApps {
    static volatile AppParams appParams;
    static volatile ApkUpgradeInfo shownUpdate;
    static volatile ApkUpgradeInfo publishedUpdate;

    private JosApps() {}

    public static JosAppsClient getJosAppsClient(Context context) {
        return new JosAppsClient(context);
    }

    public static AppUpdateClient getAppUpdateClient(Context context) {
        return new AppUpdateClient();
    }

    /** A newer version of the app is published; later update checks report it. */
    public static void publishUpdate(ApkUpgradeInfo info) {
        publishedUpdate = info;
    }

    /** The update the update dialog showed, or null. */
    public static ApkUpgradeInfo getShownUpdate() {
        return shownUpdate;
    }

    /** Anti-addiction rules end the player's session: the app's callback is told. */
    public static void endSessionForAntiAddiction() {
        AppParams params = appParams;
        if (params != null && params.getAntiAddictionCallback() != null) {
            params.getAntiAddictionCallback().onExit();
        }
    }
}
