/* Stand-in for Huawei HMS Core, written from this project's callers: a local service, not the real one. */
package com.huawei.hms.jos;

import android.content.Context;
import android.content.pm.PackageManager;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class JosAppsClient {
    private final Context context;

    JosAppsClient(Context context) {
        this.context = context;
    }

    /** Keeps the app's parameters; fails while HMS Core (com.huawei.hwid) is not installed. */
    public Task<Void> init(AppParams appParams) {
        try {
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return Tasks.forException(new ApiException(new Status(907135000, "HMS Core is not installed")));
        }
        JosApps.appParams = appParams;
        return Tasks.forResult(null);
    }
}
