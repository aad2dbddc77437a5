package com.huawei.hmf.tasks;

import com.huawei.hmf.tasks.a.TaskImpl;
import com.huawei.hmf.tasks.a.TaskUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class Tasks {

    /**
     * One shared instance serves every call* method; it is created once when the class loads.
     */
    private static TaskUtils taskUtils;

    static {
        taskUtils = new TaskUtils();
    }

    /**
     * Returns a task that is completed when all of the provided tasks have completed.
     */
    public static Task<List<Task<?>>> whenAllComplete(Collection<? extends Task<?>> tasks) {
        return TaskUtils.whenAllComplete(tasks);
    }

    /**
     * Returns a task that is completed when all of the provided tasks have completed.
     */
    public static Task<List<Task<?>>> whenAllComplete(Task<?>... tasks) {
        // Arrays.asList wraps the array without copying it; a null array throws
        // NullPointerException.
        return TaskUtils.whenAllComplete(Arrays.asList(tasks));
    }

    /**
     * Blocks the current thread and waits for this task to complete before returning the task result.
     *
     * @return Task result.
     * @throws ExecutionException   if the task did not complete successfully.
     * @throws InterruptedException if the waiting thread is interrupted.
     */
    public static <TResult> TResult await(Task<TResult> task)
        throws ExecutionException, InterruptedException {
        // The thread check comes first, so it applies even to a task that has already completed.
        TaskUtils.checkNotMainThread("await must not be called on the UI thread");
        // When task.isComplete() holds, the outcome is read at once and no listener or wait is needed.
        if (task.isComplete()) {
            return TaskUtils.getResult(task);
        }

        // The listener releases its latch once the task has finished
        TaskUtils.AwaitListener awaitListener = new TaskUtils.AwaitListener();
        // One listener is added for success, failure and cancel so that a single latch gates the wait.
        task.addOnSuccessListener(awaitListener).addOnFailureListener(awaitListener).addOnCanceledListener(awaitListener);
        // Waits with no time limit; awaitWithTimeout bounds the wait.
        awaitListener.latch.await();
        // Both paths read the outcome through TaskUtils.getResult, so a failed task is reported the same way
        // whether or not the thread waited.
        return TaskUtils.getResult(task);
    }

    /**
     * Blocks the current thread and waits for this task to complete before returning the task result.
     * If the timeout expires, a {@link TimeoutException} is thrown.
     *
     * @return Task result.
     * @throws ExecutionException   if the task did not complete successfully.
     * @throws InterruptedException if the waiting thread is interrupted.
     * @throws TimeoutException     if the timeout expires before the task completes.
     */
    public static <TResult> TResult awaitWithTimeout(Task<TResult> task,
                                                     long timeout, TimeUnit timeUnit) throws ExecutionException, InterruptedException, TimeoutException {
        TaskUtils.checkNotMainThread("await must not be called on the UI thread");

        if (!task.isComplete()) {
            TaskUtils.AwaitListener awaitListener = new TaskUtils.AwaitListener();
            task.addOnSuccessListener(awaitListener).addOnFailureListener(awaitListener).addOnCanceledListener(awaitListener);
            // A false return means the time ran out; the task is left as it is and is not
            // cancelled.
            if (!awaitListener.latch.await(timeout, timeUnit)) {
                throw new TimeoutException("Timed out waiting for Task");
            }
        }

        // Reached when task.isComplete() already held or the latch was released within the timeout.
        return TaskUtils.getResult(task);
    }

    /**
     * Calls the specified callable in the background thread.
     *
     * @param callable subtask to be run
     * @return A Task that will be completed after the callable task is completed.
     * @see #callOnExecutor(Executor, Callable) This API allows you to specify a custom executor.
     */

    public static <TResult> Task<TResult> callInBackground(Callable<TResult> callable) {
        return taskUtils.callOnExecutor(TaskExecutors.background(), callable);
    }

    /**
     * Calls the specified callable on the main thread, so that the subtask runs on the main thread.
     *
     * @param callable subtask to be run
     * @return A Task that will be completed after the callable task is completed.
     * @see #callOnExecutor(Executor, Callable) This API allows you to specify a custom executor.
     */
    public static <TResult> Task<TResult> callOnMainThread(Callable<TResult> callable) {
        return taskUtils.callOnExecutor(TaskExecutors.uiThread(), callable);
    }

    /**
     * Calls the specified callable on the specified executor.
     *
     * @param executor executor to use to
     * @param callable subtask to be run
     * @return A Task that will be completed after the callable task is completed.
     */
    public static <TResult> Task<TResult> callOnExecutor(Executor executor, Callable<TResult> callable) {
        return taskUtils.callOnExecutor(executor, callable);
    }

    /**
     * Retrieves a Task that has been canceled.
     *
     * @return a Tasks when cancelled.
     */
    public static <TResult> Task<TResult> createCancelledTask() {
        // Built on TaskImpl directly because TaskCompletionSource offers no way to cancel its task.
        TaskImpl<TResult> task = new TaskImpl<>();
        task.cancel();
        return task;
    }

    /**
     * Obtains a task completed with the given exception.
     *
     * @param exception Exception contained in the Task.
     * @return Tasks containing exceptions.
     */
    public static <TResult> Task<TResult> forException(Exception exception) {
        TaskCompletionSource<TResult> taskCompletionSource = new TaskCompletionSource<>();
        taskCompletionSource.setException(exception);
        return taskCompletionSource.getTask();
    }

    /**
     * Obtains a task completed with the given result.
     *
     * @param result Execution result of the task.
     * @return Successful tasks of the execution results.
     */
    public static <TResult> Task<TResult> forResult(TResult result) {
        return TaskUtils.forResult(result);
    }

    /**
     * Returns a Task that will be completed when all the provided Tasks have completed execution.
     */
    public static Task<Void> whenAll(Collection<? extends Task<?>> tasks) {
        return TaskUtils.whenAll(tasks);
    }

    /**
     * Returns a Task that will be completed when all the provided Tasks have completed execution.
     */
    public static Task<Void> whenAll(Task<?>... tasks) {
        return TaskUtils.whenAll(Arrays.asList(tasks));
    }

    /**
     * Returns a Task that will be completed with the list of results when all provided Tasks have
     * completed execution.
     */
    public static <TResult> Task<List<TResult>> whenAllResults(Collection<? extends Task<TResult>> tasks) {
        return TaskUtils.whenAllResults(tasks);
    }

    /**
     * Returns a Task that will be completed with the list of results when all provided Tasks have
     * completed execution.
     */
    public static <TResult> Task<List<TResult>> whenAllResults(Task<?>... tasks) {
        return TaskUtils.whenAllResults(Arrays.asList(tasks));
    }

}
