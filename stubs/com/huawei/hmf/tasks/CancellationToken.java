/* Stand-in for the HMF task API (com.huawei.hmf.tasks), written from this project's callers. */
package com.huawei.hmf.tasks;

/** Runs the registered callbacks when its source is cancelled. */
public abstract class CancellationToken {
    /** Registers a callback; it runs at once when the token is already cancelled. */
    public abstract CancellationToken register(Runnable runnable);
}
