/* Stand-in for Huawei HMS Core, written from this project's callers: a local service, not the real one. */
package com.huawei.hms.api;

import android.app.Application;

public final class HuaweiMobileServicesUtil {
    private static Application application;

    private HuaweiMobileServicesUtil() {}

    public static void setApplication(Application app) {
        application = app;
    }
}
