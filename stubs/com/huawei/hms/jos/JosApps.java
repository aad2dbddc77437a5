/* Stand-in for Huawei HMS Core, written from this project's callers: a local service, not the real one. */
package com.huawei.hms.jos;

import android.content.Context;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

public final class JosApps {
    static volatile AppParams appParams;
    static volatile ApkUpgradeInfo shownUpdate;

    private JosApps() {}

    public static JosAppsClient getJosAppsClient(Context context) {
        return new JosAppsClient(context);
    }

    public static AppUpdateClient getAppUpdateClient(Context context) {
        return new AppUpdateClient();
    }
}
