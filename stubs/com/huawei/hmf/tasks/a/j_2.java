/* Stand-in for the HMF task API (com.huawei.hmf.tasks), written from this project's callers. */
package com.huawei.hmf.tasks.a;

import android.os.Looper;
import com.huawei.hmf.tasks.Task;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/** The work behind Tasks: completed tasks, calls on an executor, awaiting, and joining tasks. */
public class j_2 {

    /** A task completed with the result. */
    public static <T> Task<T> a(T result) {
        i_2<T> task = new i_2<>();
        task.A(result);
        return task;
    }

    /** Completes when every task has completed; its result is the tasks themselves. */
    public static Task<List<Task<?>>> b(Collection<? extends Task<?>> tasks) {
        final List<Task<?>> list = new ArrayList<>(tasks);
        final i_2<List<Task<?>>> joined = new i_2<>();
        whenEach(list, () -> joined.A(list));
        return joined;
    }

    /** Runs the callable on the executor and completes the task with what it returns or throws. */
    public <T> Task<T> c(Executor executor, final Callable<T> callable) {
        final i_2<T> task = new i_2<>();
        executor.execute(() -> {
            try {
                task.A(callable.call());
            } catch (Exception e) {
                task.z(e);
            }
        });
        return task;
    }

    /** The result of a completed task, or its failure as an ExecutionException. */
    public static <T> T d(Task<T> task) throws ExecutionException {
        i_2<T> impl = (i_2<T>) task;
        if (impl.isSuccessful()) {
            return impl.getResult();
        }
        if (impl.isCanceled()) {
            throw new ExecutionException(new CancellationException("Task is cancelled"));
        }
        throw new ExecutionException(impl.getException());
    }

    /** Throws when called on the main thread. */
    public static void e(String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /** Completes with the results in order once all tasks succeed; fails with the first failure. */
    @SuppressWarnings("unchecked")
    public static <T> Task<List<T>> f(Collection<? extends Task<?>> tasks) {
        final List<Task<?>> list = new ArrayList<>(tasks);
        final i_2<List<T>> joined = new i_2<>();
        whenEach(list, () -> {
            List<T> results = new ArrayList<>();
            for (Task<?> task : list) {
                try {
                    results.add((T) d(task));
                } catch (ExecutionException e) {
                    joined.z((Exception) e.getCause());
                    return;
                }
            }
            joined.A(results);
        });
        return joined;
    }

    /** Completes once all tasks succeed; fails with the first failure. */
    public static Task<Void> g(Collection<? extends Task<?>> tasks) {
        final i_2<Void> joined = new i_2<>();
        f(tasks).addOnSuccessListener(results -> joined.A(null)).addOnFailureListener(joined::z);
        return joined;
    }

    private static void whenEach(List<Task<?>> tasks, Runnable done) {
        if (tasks.isEmpty()) {
            done.run();
            return;
        }
        final AtomicInteger left = new AtomicInteger(tasks.size());
        for (Task<?> task : tasks) {
            j$d listener = new j$d() {
                @Override
                public void onSuccess(Object result) {
                    end();
                }

                @Override
                public void onFailure(Exception exception) {
                    end();
                }

                private void end() {
                    if (left.decrementAndGet() == 0) {
                        done.run();
                    }
                }
            };
            task.k(listener).h(listener);
        }
    }
}
