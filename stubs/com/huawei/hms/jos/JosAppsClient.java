/* Stand-in for Huawei HMS Core, written from this project's callers: a local service, not the real one. */
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

public class JosAppsClient {
    /** Keeps the app's parameters; init succeeds. */
    public Task<Void> init(AppParams appParams) {
        JosApps.appParams = appParams;
        return Tasks.forResult(null);
    }
}
