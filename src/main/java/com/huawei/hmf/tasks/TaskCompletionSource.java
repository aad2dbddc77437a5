package com.huawei.hmf.tasks;

import com.huawei.hmf.tasks.a.TaskImpl;

/**
 * Used to create a {@link Task} and complete it with a result or an exception.
 */
public class TaskCompletionSource<TResult> {
    private final TaskImpl<TResult> taskImpl = new TaskImpl<>();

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
        cancellationToken.register(new Runnable() {
            @Override
            public void run() {
                taskImpl.cancel();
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
        taskImpl.setException(exception);
    }

    /**
     * Completes the Task with a result.
     *
     * @param taskResult Result set by the Task.
     */
    public void setResult(TResult taskResult) {
        taskImpl.setResult(taskResult);
    }
}
