/*
 * Shows a full-screen loading dialog whose image plays an animation, built from layout, style and
 * animation resources looked up by name through RUtil. There are two paths. The companion's
 * showLoading and dismiss work on the main dispatcher. An instance's showOnUiThread posts
 * createDialog to its activity's UI thread, and setCancelable and setProgressText change that
 * dialog afterwards. Both paths store their dialog in the same companion slot, so dismiss closes
 * whichever dialog was created last.
 */
package com.calvero.client.ui.utils

import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.calvero.client.api.utils.RUtil
import com.calvero.common.utils.NtLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoadingUtils(private val mActivity: Activity) {

    companion object {
        /**
         * Shared by every instance and by the companion calls; it holds a reference to the
         * activity that built the dialog until another dialog replaces it.
         */
        private var dialog: Dialog? = null

        @JvmStatic
        fun dismiss(activity: Activity) {
            // A finishing activity still has its dialog dismissed, so its window is not leaked.
            if (activity.isDestroyed) return
            try {
                // Dismissal is posted to the main dispatcher, so callers on any thread may use it,
                // but the dialog is closed only after this call returns.
                CoroutineScope(Dispatchers.Main).launch {
                    if (dialog != null && dialog!!.isShowing) dialog!!.dismiss()
                }
            } catch (ex: Exception) {
                NtLog.error("[CALVERO]", "Error ex " + "" + " : ", ex.toString())
                ex.printStackTrace()
            }
        }

        @TargetApi(17)
        fun isUnavailable(activity: Activity?): Boolean {
            // A null, finishing or destroyed activity cannot host a new dialog window, so
            // showLoading does nothing for it.
            return activity == null || activity.isFinishing || activity.isDestroyed
        }

        @JvmStatic
        fun showLoading(activity: Activity) {
            if (isUnavailable(activity)) return
            // Views must be built on the main thread; the launch lets showLoading be called from a
            // background thread.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    // A dialog still showing from an earlier call is closed before it is replaced.
                    runCatching { dialog?.dismiss() }
                    dialog = Dialog(activity, RUtil.getStyleId(activity,"SDKDialogTheme"))
                    dialog?.setContentView(RUtil.getLayoutId(activity,"nt_progress_dialog"))
                    val progressText = dialog?.findViewById<TextView>(RUtil.getViewId(activity,"nt_progress_text"))
                    val ivLoading = dialog?.findViewById<ImageView>(RUtil.getViewId(activity,"nt_loading_iv"))
                    progressText?.setTextColor(Color.WHITE)
                    val loadingAnimation = AnimationUtils.loadAnimation(activity, RUtil.getAnimId(activity,"nt_anim_loading"))
                    // A linear interpolator runs the animation at a constant rate, with no easing
                    // at its start and end.
                    loadingAnimation.interpolator = LinearInterpolator()
                    ivLoading?.setAnimation(loadingAnimation)
                    // The isShowing check keeps show from being called twice on the same dialog.
                    if (dialog != null && !dialog!!.isShowing) dialog!!.show()
                } catch (ex: Exception) {
                    NtLog.error("[CALVERO]", "Error ex " + "" + " : ", ex.toString())
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Must run on the UI thread, which showOnUiThread ensures. It keeps the text and image views
     * in instance fields, so setProgressText can update this dialog later.
     */
    private fun createDialog() {
        try {
            dialog = Dialog(mActivity, RUtil.getStyleId(mActivity,"SDKDialogTheme"))
            dialog?.setContentView(RUtil.getLayoutId(mActivity,"nt_progress_dialog"))
            progressText = dialog?.findViewById(RUtil.getViewId(mActivity,"nt_progress_text"))
            loadingIcon = dialog?.findViewById(RUtil.getViewId(mActivity,"nt_loading_iv"))
            progressText?.setTextColor(Color.WHITE)
            val loadingAnimation = AnimationUtils.loadAnimation(mActivity, RUtil.getAnimId(mActivity,"nt_anim_loading"))
            loadingAnimation.interpolator = LinearInterpolator() // 设置插值器
            loadingIcon?.setAnimation(loadingAnimation)
            if (dialog != null && !dialog!!.isShowing) dialog?.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Acts on the shared dialog, which may have come from showLoading or from another instance.
     * Before any dialog exists, this does nothing.
     */
    fun setCancelable(cancelable: Boolean) {
        dialog?.setCancelable(cancelable)
    }

    /**
     * Has an effect only after createDialog has run. If showOnUiThread was called off the UI
     * thread, createDialog may still be queued, and text set before it runs is dropped.
     */
    fun setProgressText(text: String?) {
        progressText?.text = text
    }


    private var progressText: TextView? = null

    private var loadingIcon: ImageView? = null

    fun showOnUiThread() {
        try {
            // runOnUiThread runs createDialog at once when called on the UI thread, and otherwise
            // queues it.
            mActivity.runOnUiThread { createDialog() }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
