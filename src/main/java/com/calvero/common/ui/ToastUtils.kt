/*
 * Shows toasts from any thread by posting to the activity's UI thread, refreshing the application
 * locale before each one. showNormalToast and its resource variants show the text in a
 * white-on-black TextView, default to LENGTH_SHORT and accept a null activity. showToast and its
 * variants show a standard toast and default to LENGTH_LONG. Empty messages and finishing
 * activities are logged and skipped.
 */
package com.calvero.common.ui

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import android.widget.Toast
import com.calvero.common.utils.LanguageUtil
import com.calvero.common.utils.Logger

object ToastUtils {

    private var currentToast: Toast? = null

    private fun createTextView(activity: Activity): TextView {
        val textView = TextView(activity)
        textView.setTextColor(Color.WHITE)
        textView.setBackgroundColor(Color.BLACK)
        // Padding is in raw pixels, not scaled by screen density.
        textView.setPadding(32, 24, 32, 24)
        return textView
    }

    @JvmStatic
    fun showShortToastRes(activity: Activity, resId: Int) {
        // Relies on showNormalToast's default duration, LENGTH_SHORT.
        showNormalToast(activity, activity.getString(resId))
    }

    fun showNormalToastRes(activity: Activity, resId: Int, duration: Int) {
        showNormalToast(activity, activity.getString(resId), duration)
    }

    @JvmOverloads
    fun showNormalToast(activity: Activity?, message: String?, duration: Int = Toast.LENGTH_SHORT) {
        // TextUtils.isEmpty treats null as empty, so null messages stop here too.
        if (TextUtils.isEmpty(message)) {
            Logger.error("showNormalToast message is empty")
            return
        }

        if (activity == null || activity.isFinishing) {
            Logger.error("showNormalToast activity is null or finishing")
            return
        }

        try {
            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise; errors inside the toast code are caught in showToastOnUi, not here.
            activity.runOnUiThread {
                showToastOnUi(activity, message, duration)
            }
        } catch (e: Exception) {
            Logger.error("showNormalToast error", e)
        }
    }

    private fun showToastOnUi(activity: Activity, message: String?, duration: Int) {
        try {
            LanguageUtil.updateApplicationLocale(activity)

            val toast = Toast.makeText(activity, message, duration)
            val textView = createTextView(activity)
            textView.text = message
            // Replacing the toast's view drops its standard layout, so the message appears only
            // through the custom TextView.
            toast.view = textView
            toast.show()
        } catch (e: Exception) {
            Logger.error("showNormalToast error inner ", e)
        }
    }

    fun showToastRes(activity: Activity, resId: Int) {
        showToast(activity, activity.getString(resId))
    }

    fun showToastResDuration(activity: Activity, resId: Int, duration: Int) {
        showToast(activity, activity.getString(resId), duration)
    }

    @JvmOverloads
    fun showToast(activity: Activity, message: String?, duration: Int = Toast.LENGTH_LONG) {
        if (message.isNullOrEmpty()) {
            Logger.error("showToast message is empty")
            return
        }

        // activity is non-null here, so only the finishing check applies.
        if (activity.isFinishing) {
            Logger.error("showToast activity is null or finishing")
            return
        }

        try {
            activity.runOnUiThread {
                showLongToastOnUi(activity, message, duration)
            }
        } catch (ex: Exception) {
            Logger.error("[NetworkClient]", "Error ex showToast : ", ex.toString())
            ex.printStackTrace()
        }
    }

    /**
     * Shows the toast for the duration given to showToast, LENGTH_LONG by default.
     */
    private fun showLongToastOnUi(activity: Activity, message: String?, duration: Int) {
        try {
            LanguageUtil.updateApplicationLocale(activity)

            Toast.makeText(activity, message, duration).show()
        } catch (ex: Exception) {
            Logger.error("[NetworkClient]", "Error ex showToast inner  : ", ex.toString())
            ex.printStackTrace()
        }
    }

    fun showLongToast(activity: Activity, message: String?) {
        showToast(activity, message, Toast.LENGTH_LONG)
    }
}
