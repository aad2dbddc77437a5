/*
 * Tracks whether the app has any started activity by counting the Application's activity start and
 * stop callbacks, and notifies registered listeners when the app moves to the foreground or
 * background. init creates the single instance and registers it for lifecycle callbacks. After
 * that, onActivityStarted and onActivityStopped update the shared counter and notify listeners.
 * The companion flag firstStartPending raises the count needed for the next foreground
 * notification from one to two.
 */
package com.calvero.common.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * App 前台状态追踪器
 */
class ForegroundTracker : Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities started and not yet stopped, changed only by onActivityStarted and
     * onActivityStopped.
     */
    private var startedCount = 0
    /**
     * A copy-on-write list lets a listener add or remove listeners from inside a callback without
     * breaking the loop that is notifying.
     */
    private val listeners: MutableList<ActivityStateListener> = CopyOnWriteArrayList()

    // 前后台切换回调接口
    interface ActivityStateListener {
        // 切换到前台
        fun onForeground()

        // 切换到后台
        fun onBackground()
    }

    /**
     * Uses equality, not "at least", so that only the start that reaches the threshold notifies.
     * For example, with firstStartPending true, the first start gives 1 and does not notify, the
     * second gives 2 and notifies, and a third gives 3 and does not notify.
     */
    private val isForegroundState: Boolean
        // firstStartPending 为 true 时需有两个已启动的 Activity，否则一个即视为前台
        get() = if (firstStartPending) startedCount == 2 else startedCount == 1

    fun addListener(listener: ActivityStateListener?) {
        if (listener != null) {
            this.listeners.add(listener)
        }
    }

    fun removeListener(listener: ActivityStateListener?) {
        if (listener != null) {
            this.listeners.remove(listener)
        }
    }

    override fun onActivityCreated(
        activity: Activity,
        bundle: Bundle?
    ) {
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        if (this.isForegroundState) {
            for (listener in this.listeners) {
                // The flag is cleared inside the loop, so it resets only when at least one
                // listener exists; with no listeners it stays set.
                firstStartPending = false
                listener.onForeground()
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        // Pre-decrement so the check sees the count after this stop; only the last stopped
        // activity triggers onBackground.
        if (--startedCount == 0) {
            for (listener in this.listeners) {
                listener.onBackground()
            }
        }
    }

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle
    ) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    companion object {
        private var instance: ForegroundTracker? = null

        /**
         * 为 true 时，下一次前台通知需要两个已启动的 Activity；通知前台后重置为 false
         */
        @JvmField
        var firstStartPending: Boolean = false

        @JvmStatic
        fun init(application: Application?): ForegroundTracker? {
            // Registration happens only on the call that creates the instance; later calls return
            // it without registering again.
            if (instance == null) {
                instance = ForegroundTracker()
                application?.registerActivityLifecycleCallbacks(instance)
            }
            return instance
        }
    }
}
