/*
 * Debounces clicks: onClick forwards to onDebouncedClick only when more than intervalMillis have
 * passed since the last forwarded click. The first click always passes, and a rejected click does
 * not restart the wait.
 */
package com.calvero.common.ui

import android.view.View
import com.calvero.common.utils.Logger

abstract class SafeClickListener(private var intervalMillis: Long = 2000L) : View.OnClickListener {
    private var lastClickTime: Long = 0

    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime > intervalMillis) {
            lastClickTime = currentTime
            onDebouncedClick(view)
        } else {
            Logger.error("Just wait a minute,you click so fast.")
        }
    }

    protected abstract fun onDebouncedClick(view: View?)
}
