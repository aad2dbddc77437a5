/* Stand-in for the HMF task API (com.huawei.hmf.tasks), written from this project's callers. */
package com.huawei.hmf.tasks.a;

import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import java.util.ArrayList;
import java.util.List;

/** The task behind TaskCompletionSource: completed once by setResult, setException or cancel. */
public class TaskImpl<TResult> extends Task<TResult> {
    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnCanceledListener> canceledListeners = new ArrayList<>();
    private boolean complete;
    private boolean canceled;
    private TResult result;
    private Exception exception;

    public void setResult(TResult taskResult) {
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            result = taskResult;
        }
        for (OnSuccessListener<? super TResult> listener : snapshot(successListeners)) {
            listener.onSuccess(taskResult);
        }
    }

    public void setException(Exception e) {
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            exception = e;
        }
        for (OnFailureListener listener : snapshot(failureListeners)) {
            listener.onFailure(e);
        }
    }

    public void cancel() {
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            canceled = true;
        }
        for (OnCanceledListener listener : snapshot(canceledListeners)) {
            listener.onCanceled();
        }
    }

    private synchronized <T> List<T> snapshot(List<T> listeners) {
        List<T> copy = new ArrayList<>(listeners);
        listeners.clear();
        return copy;
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }

    public synchronized boolean isSuccessful() {
        return complete && !canceled && exception == null;
    }

    public synchronized TResult getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    @Override
    public synchronized boolean isComplete() {
        return complete;
    }

    @Override
    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        if (isSuccessful()) {
            listener.onSuccess(result);
        }
        return this;
    }

    @Override
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }

    @Override
    public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
        synchronized (this) {
            if (!complete) {
                canceledListeners.add(listener);
                return this;
            }
        }
        if (canceled) {
            listener.onCanceled();
        }
        return this;
    }
}
