/* Stand-in for the HMF task API (com.huawei.hmf.tasks), written from this project's callers. */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutors {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private TaskExecutors() {}

    /** Runs on the main thread. */
    public static Executor uiThread() {
        Handler handler = new Handler(Looper.getMainLooper());
        return handler::post;
    }

    /** Runs on a background thread. */
    public static Executor background() {
        return BACKGROUND;
    }
}
