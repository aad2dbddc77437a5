/* Stand-in for the HMF task API (com.huawei.hmf.tasks), written from this project's callers. */
package com.huawei.hmf.tasks.a;

import android.os.Looper;
import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/** The work behind Tasks: completed tasks, calls on an executor, awaiting, and joining tasks. */
public class TaskUtils {

    /** A task completed with the result. */
    public static <T> Task<T> forResult(T result) {
        TaskImpl<T> task = new TaskImpl<>();
        task.setResult(result);
        return task;
    }

    /** Completes when every task has completed; its result is the tasks themselves. */
    public static Task<List<Task<?>>> whenAllComplete(Collection<? extends Task<?>> tasks) {
        final List<Task<?>> list = new ArrayList<>(tasks);
        final TaskImpl<List<Task<?>>> joined = new TaskImpl<>();
        whenEach(list, () -> joined.setResult(list));
        return joined;
    }

    /** Runs the callable on the executor and completes the task with what it returns or throws. */
    public <T> Task<T> callOnExecutor(Executor executor, final Callable<T> callable) {
        final TaskImpl<T> task = new TaskImpl<>();
        executor.execute(() -> {
            try {
                task.setResult(callable.call());
            } catch (Exception e) {
                task.setException(e);
            }
        });
        return task;
    }

    /** The result of a completed task, or its failure as an ExecutionException. */
    public static <T> T getResult(Task<T> task) throws ExecutionException {
        TaskImpl<T> impl = (TaskImpl<T>) task;
        if (impl.isSuccessful()) {
            return impl.getResult();
        }
        if (impl.isCanceled()) {
            throw new ExecutionException(new CancellationException("Task is cancelled"));
        }
        throw new ExecutionException(impl.getException());
    }

    /** Throws when called on the main thread. */
    public static void checkNotMainThread(String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /** Completes with the results in order once all tasks succeed; fails with the first failure. */
    @SuppressWarnings("unchecked")
    public static <T> Task<List<T>> whenAllResults(Collection<? extends Task<?>> tasks) {
        final List<Task<?>> list = new ArrayList<>(tasks);
        final TaskImpl<List<T>> joined = new TaskImpl<>();
        whenEach(list, () -> {
            List<T> results = new ArrayList<>();
            for (Task<?> task : list) {
                try {
                    results.add((T) getResult(task));
                } catch (ExecutionException e) {
                    joined.setException((Exception) e.getCause());
                    return;
                }
            }
            joined.setResult(results);
        });
        return joined;
    }

    /** Completes once all tasks succeed; fails with the first failure. */
    public static Task<Void> whenAll(Collection<? extends Task<?>> tasks) {
        final TaskImpl<Void> joined = new TaskImpl<>();
        whenAllResults(tasks).addOnSuccessListener(results -> joined.setResult(null)).addOnFailureListener(joined::setException);
        return joined;
    }

    private static void whenEach(List<Task<?>> tasks, Runnable done) {
        if (tasks.isEmpty()) {
            done.run();
            return;
        }
        final AtomicInteger left = new AtomicInteger(tasks.size());
        for (Task<?> task : tasks) {
            AwaitListener listener = new AwaitListener() {
                @Override
                public void onSuccess(Object result) {
                    end();
                }

                @Override
                public void onFailure(Exception exception) {
                    end();
                }

                @Override
                public void onCanceled() {
                    end();
                }

                private void end() {
                    if (left.decrementAndGet() == 0) {
                        done.run();
                    }
                }
            };
            task.addOnSuccessListener(listener).addOnFailureListener(listener).addOnCanceledListener(listener);
        }
    }

    /** Releases its latch when the task it listens to ends. */
    public static class AwaitListener implements OnSuccessListener<Object>, OnFailureListener, OnCanceledListener {
        public final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public void onSuccess(Object result) {
            latch.countDown();
        }

        @Override
        public void onFailure(Exception exception) {
            latch.countDown();
        }

        @Override
        public void onCanceled() {
            latch.countDown();
        }
    }
}
