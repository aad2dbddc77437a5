package com.huawei.hmf.tasks;

import com.huawei.hmf.tasks.a.c_2;

/**
 * Creates a {@link CancellationToken} and cancels it, running the callbacks registered on the token.
 */
public class CancellationTokenSource {
    /**
     * getToken returns this same object, so every holder of the token sees the cancellation.
     */
    private c_2 state;

    public CancellationTokenSource() {
        state = new c_2();
    }

    /**
     * Marks the token as cancelled and runs its registered callbacks. Has no effect if the token is
     * already cancelled.
     */
    public void cancel() {
        if (!state.c) {
            synchronized (state.b) {
                // Checked again under the lock, so two threads cancelling at once run the
                // callbacks only once.
                if (state.c) {
                    return;
                }
                state.c = true;
                // Callbacks run on the cancelling thread, inside the lock on state.b.
                for (Runnable runnable : state.a) {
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
