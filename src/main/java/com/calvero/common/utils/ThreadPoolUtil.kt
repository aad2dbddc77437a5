/*
 * Runs background work on three lazily created pools that share one thread factory. execute,
 * executeFutureTask and callWithTimeout use a bounded general pool; callCacheWithTimeout uses an
 * unbounded cached pool; scheduleRepeating uses a scheduled pool. Each pool is built on first use
 * of its getter and, once shut down, is never rebuilt, so later submissions are rejected by that
 * pool's policy.
 */
package com.calvero.common.utils

import android.util.Log
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger

object ThreadPoolUtil {
    private const val LOG_TAG = "[TreadPoolUtil]"
    private const val KEEP_ALIVE_SECONDS = 30
    private const val QUEUE_CAPACITY = 16

    private const val SCHEDULE_THREAD_PATTERN = "thread-schedule-pool-%d"
    private const val EXECUTOR_THREAD_PATTERN = "sdk-executor-thread-%d"
    private const val CACHE_THREAD_PATTERN = "sdk-cache-thread-%d"

    private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
    /**
     * With 4 processors this gives 5 core threads and, on the next line, 9 maximum threads.
     */
    private val CORE_POOL_SIZE = CPU_COUNT + 1
    private val MAX_POOL_SIZE = CPU_COUNT * 2 + 1

    // 核心线程池
    private val mThreadPoolExecutor: ThreadPoolExecutor by lazy {
        // Tasks fill the core threads first, then the 16-slot queue, and only then extra threads
        // up to MAX_POOL_SIZE. With 4 processors, the 31st task submitted while all others are
        // still running finds 9 busy threads and a full queue.
        ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            KEEP_ALIVE_SECONDS.toLong(),
            TimeUnit.SECONDS,
            LinkedBlockingQueue(QUEUE_CAPACITY),
            NamedThreadFactory(EXECUTOR_THREAD_PATTERN)
        ).apply {
            // That rejected task runs on the submitting thread instead, which slows the caller.
            // After shutdown, this policy drops the task.
            rejectedExecutionHandler = ThreadPoolExecutor.CallerRunsPolicy()
            // Idle threads, core ones included, exit after 30 seconds, so a quiet pool holds no
            // threads.
            allowCoreThreadTimeOut(true)
        }
    }

    // 定时任务线程池
    private val mScheduledExecutorService: ScheduledExecutorService by lazy {
        ScheduledThreadPoolExecutor(
            CORE_POOL_SIZE,
            NamedThreadFactory(SCHEDULE_THREAD_PATTERN)
        ).apply {
            // This pool's queue is unbounded, so rejection only arises once it is shut down.
            rejectedExecutionHandler = ThreadPoolExecutor.DiscardOldestPolicy()
        }
    }

    // 缓存线程池
    private val mCacheExecutor: ExecutorService by lazy {
        Executors.newCachedThreadPool(NamedThreadFactory(CACHE_THREAD_PATTERN))
    }

    /**
     * 自定义线程工厂开始
     */
    private class NamedThreadFactory(
        private val namePattern: String,
        private val daemon: Boolean = true,
        private val priority: Int = Thread.NORM_PRIORITY
    ) : ThreadFactory {
        /**
         * Numbering starts at 1, so the first executor thread is named sdk-executor-thread-1.
         */
        private val threadCounter = AtomicInteger(1)

        /**
         * 记录异常日志
         */
        private fun logUncaughtException(thread: Thread, throwable: Throwable) {
            Log.e(LOG_TAG, "Thread ${thread.name} crashed with exception: ${throwable.message}")
        }

        override fun newThread(r: Runnable): Thread {
            return Thread(r, String.format(namePattern, threadCounter.getAndIncrement())).apply {
                // Daemon threads by default do not keep the process alive.
                isDaemon = daemon
                priority = this@NamedThreadFactory.priority
                // Only exceptions that escape a thread reach this log. Tasks run through submit or
                // a FutureTask keep theirs inside the future.
                uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { thread, e ->
                    logUncaughtException(thread, e)
                }
            }
        }
    }
    /**
     * 自定义线程工厂结束
     */

    /**
     * 获取无界缓存线程池
     */
    private fun getCacheExecutor(): ExecutorService = mCacheExecutor

    /**
     * 获取定时任务池
     */
    private fun getScheduledExecutor(): ScheduledExecutorService = mScheduledExecutorService

    /**
     * 提交无返回值任务
     */
    fun execute(runnable: Runnable) {
        getThreadPoolExecutor().execute(runnable)
    }

    /**
     * 提交可终止任务
     */
    fun executeFutureTask(futureTask: FutureTask<*>) {
        // Passing the FutureTask through execute lets the caller keep it to cancel or read the
        // result.
        getThreadPoolExecutor().execute(futureTask)
    }

    /**
     * 缓存线程池提交带超时任务
     */
    @Throws(ExecutionException::class, InterruptedException::class, TimeoutException::class)
    fun callCacheWithTimeout(callable: Callable<String>?, timeoutSeconds: Long): String {
        // A null callable returns "" without submitting anything.
        callable?: return ""

        // On timeout, get throws and the task is cancelled, freeing its cache thread. A null
        // result becomes "".
        val future = getCacheExecutor().submit(callable)
        try {
            return future.get(timeoutSeconds, TimeUnit.SECONDS) ?: ""
        } catch (e: TimeoutException) {
            future.cancel(true)
            throw e
        }
    }

    /**
     * 提交定时任务
     */
    fun scheduleRepeating(runnable: Runnable, initialDelay: Long, intervalSeconds: Long) {
        // Each delay counts from the end of one run to the start of the next. If a run throws,
        // later runs do not happen.
        getScheduledExecutor().scheduleWithFixedDelay(
            runnable,
            initialDelay,
            intervalSeconds,
            TimeUnit.SECONDS
        )
    }

    /**
     * 获取核心线程池
     */
    fun getThreadPoolExecutor(): ThreadPoolExecutor = mThreadPoolExecutor

    /**
     * 安全关闭所有线程池
     */
    fun shutdownAll() {
        // Reading the lazy getters here builds any pool not yet created, only to shut it down.
        // shutdown lets queued tasks finish but accepts no new ones.
        if (!getScheduledExecutor().isShutdown) {
            getScheduledExecutor().shutdown()
        }
        if (!getThreadPoolExecutor().isShutdown) {
            getThreadPoolExecutor().shutdown()
        }
        if (!getCacheExecutor().isShutdown) {
            getCacheExecutor().shutdown()
        }

    }

    /**
     * 安全关闭缓存池
     */
    fun shutdownCache() {
        if (!getCacheExecutor().isShutdown) getCacheExecutor().shutdown()

    }

    /**
     * 立即关闭定时任务池并返回等待执行的任务列表
     *
     * @return 等待执行的Runnable任务列表
     */
    fun shutdownScheduledNow(): List<Runnable> = getScheduledExecutor().shutdownNow()

    /**
     * 核心线程池提交带超时任务
     */
    @Throws(ExecutionException::class, InterruptedException::class, TimeoutException::class)
    fun callWithTimeout(callable: Callable<String>, timeoutSeconds: Long): String {
        // On timeout the TimeoutException reaches the caller, and the submitted task keeps running
        // in the general pool. A null result becomes "".
        return getThreadPoolExecutor()
            .submit(callable)
            .get(timeoutSeconds, TimeUnit.SECONDS) ?: ""
    }
}
