/* Stand-in for the HMF task API (com.huawei.hmf.tasks), written from this project's callers. */
package com.huawei.hmf.tasks.a;

import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

/** The task behind TaskCompletionSource: completed once by A (result), z (exception) or B (cancel). */
public class i_2<TResult> extends Task<TResult> {
    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnFailureListener> endListeners = new ArrayList<>();
    private final List<OnCanceledListener> canceledListeners = new ArrayList<>();
    private boolean complete;
    private boolean canceled;
    private TResult result;
    private Exception exception;

    public void A(TResult taskResult) {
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

    public void z(Exception e) {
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
        for (OnFailureListener listener : snapshot(endListeners)) {
            listener.onFailure(e);
        }
    }

    public void B() {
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
        for (OnFailureListener listener : snapshot(endListeners)) {
            listener.onFailure(new CancellationException());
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
    public synchronized boolean u() {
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

    @Override
    public Task<TResult> k(OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(listener);
    }

    @Override
    public Task<TResult> h(OnFailureListener listener) {
        synchronized (this) {
            if (!complete) {
                endListeners.add(listener);
                return this;
            }
        }
        if (exception != null) {
            listener.onFailure(exception);
        } else if (canceled) {
            listener.onFailure(new CancellationException());
        }
        return this;
    }
}
