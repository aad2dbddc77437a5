package com.huawei.hmf.tasks;

import com.huawei.hmf.tasks.a.CancellationTokenImpl;

/**
 * Creates a {@link CancellationToken} and cancels it, running the callbacks registered on the token.
 */
public class CancellationTokenSource {
    /**
     * getToken returns this same object, so every holder of the token sees the cancellation.
     */
    private CancellationTokenImpl state;

    public CancellationTokenSource() {
        state = new CancellationTokenImpl();
    }

    /**
     * Marks the token as cancelled and runs its registered callbacks. Has no effect if the token is
     * already cancelled.
     */
    public void cancel() {
        if (!state.cancelled) {
            synchronized (state.lock) {
                // Checked again under the lock, so two threads cancelling at once run the
                // callbacks only once.
                if (state.cancelled) {
                    return;
                }
                state.cancelled = true;
                // Callbacks run on the cancelling thread, inside the lock on state.lock.
                for (Runnable runnable : state.callbacks) {
                    runnable.run();
                }
            }
        }
    }

    /**
     * Returns the token whose registered callbacks are run when {@link #cancel()} is called.
     */
    public CancellationToken getToken() {
        return state;
    }
}
