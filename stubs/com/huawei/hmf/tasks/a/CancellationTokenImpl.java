/* Stand-in for the HMF task API (com.huawei.hmf.tasks), written from this project's callers. */
package com.huawei.hmf.tasks.a;

import com.huawei.hmf.tasks.CancellationToken;
import java.util.ArrayList;
import java.util.List;

/** The token state of a CancellationTokenSource: its callbacks, their lock and whether it is cancelled. */
public class CancellationTokenImpl extends CancellationToken {
    public final List<Runnable> callbacks = new ArrayList<>();
    public final Object lock = new Object();
    public volatile boolean cancelled;

    @Override
    public CancellationToken register(Runnable runnable) {
        synchronized (lock) {
            if (!cancelled) {
                callbacks.add(runnable);
                return this;
            }
        }
        runnable.run();
        return this;
    }
}
