/* Stand-in for the Huawei game forum SDK, written from this project's callers: no forum server here. */
package com.huawei.game.dev.gdp.android.sdk.moment;

import android.app.Activity;
import android.content.Context;

/** Runs a task for a forum page. */
public class ActivityLauncher {
    private static final ActivityLauncher INSTANCE = new ActivityLauncher();

    public static ActivityLauncher getInstance() {
        return INSTANCE;
    }

    public void execute(Context context, Class<? extends Activity> page, Task task) {
        task.run();
    }
}
