package com.huawei.hmf.tasks;

import com.huawei.hmf.tasks.a.i_2;

/**
 * Used to create a {@link Task} and complete it with a result or an exception.
 */
public class TaskCompletionSource<TResult> {
    private final i_2<TResult> taskImpl = new i_2<>();

    /**
     * Initializes an instance of the {@code TaskCompletionSource} class.
     */
    public TaskCompletionSource() {}

    /**
     * Initializes an instance of the {@code TaskCompletionSource} class and registers a callback on
     * the given token that cancels the task.
     */
    public TaskCompletionSource(CancellationToken cancellationToken) {
        // A null token throws NullPointerException here, before any callback is registered.
        cancellationToken.b(new Runnable() {
            @Override
            public void run() {
                taskImpl.B();
            }
        });
    }

    /**
     * Obtains the Task corresponding to this TaskCompletionSource.
     *
     * @return Returns the Task object corresponding to this TaskCompletionSource.
     */
    public Task<TResult> getTask() {
        // Always the same instance, so every caller sees the one result, exception or
        // cancellation.
        return taskImpl;
    }

    /**
     * Completes the Task with an exception.
     *
     * @param exception Task Exception.
     */
    public void setException(Exception exception) {
        taskImpl.z(exception);
    }

    /**
     * Completes the Task with a result.
     *
     * @param taskResult Result set by the Task.
     */
    public void setResult(TResult taskResult) {
        taskImpl.A(taskResult);
    }
}
