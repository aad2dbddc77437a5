/* Stand-in for the HMF task API (com.huawei.hmf.tasks), written from this project's callers. */
package com.huawei.hmf.tasks.a;

import com.huawei.hmf.tasks.CancellationToken;
import java.util.ArrayList;
import java.util.List;

/** The token state of a CancellationTokenSource: callbacks (a), lock (b), cancelled (c). */
public class c_2 extends CancellationToken {
    public final List<Runnable> a = new ArrayList<>();
    public final Object b = new Object();
    public volatile boolean c;

    @Override
    public CancellationToken b(Runnable runnable) {
        synchronized (b) {
            if (!c) {
                a.add(runnable);
                return this;
            }
        }
        runnable.run();
        return this;
    }
}
