/* Stand-in for the HMF task API (com.huawei.hmf.tasks), written from this project's callers. */
package com.huawei.hmf.tasks;

/**
 * The result of an asynchronous call. Listeners added after completion run at once; the others run
 * on the thread that completes the task.
 */
public abstract class Task<TResult> {
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    public abstract Task<TResult> addOnCanceledListener(OnCanceledListener listener);

    /** Whether the task has completed, successfully, with an exception or cancelled. */
    public abstract boolean isComplete();
}
