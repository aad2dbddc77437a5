/*
 * Shows a non-cancelable network-monitor dialog and advances its progress bar and status text as
 * checks run. All UI work is launched in a coroutine scope on the Main dispatcher, so callers may
 * invoke these methods from any thread. showProgressDialog must run before updateProgress, because
 * it fills the progressBar and messageView fields that updates write to; updates made while those
 * fields are null do nothing. The dialog's close button stops the net check in NetToolManager and
 * dismisses the dialog.
 */
package com.calvero.client.nettool.util

import android.content.Context
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.calvero.client.api.utils.RUtil
import com.calvero.client.nettool.NetToolManager
import com.calvero.common.ui.DebugDialog
import com.calvero.common.utils.LanguageUtil
import com.calvero.common.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProgressManager {

    private var progressBar: ProgressBar? = null
    private var messageView: TextView? = null
    private var dialog: DebugDialog? = null
    /**
     * Uses the Main dispatcher because Android views may only be touched on the main thread.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * dismiss dialog
     */
    fun dismissDialog() {
        // Failures while dismissing are logged and swallowed.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            Logger.error("[CALVERO]", "Error ex  : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * show progress dialog
     */
    fun showProgressDialog(context: Context) {
        scope.launch {
            try {
                // The locale is updated before inflating, so resource strings resolve in the app's
                // chosen language.
                LanguageUtil.updateApplicationLocale(context)
                dialog = DebugDialog.Builder(context)
                    .cancelable(false)
                    .inflateView(RUtil.getLayoutId(context, "dialog_net_monitor"))
                    .heightFromDimen(RUtil.getDimenId(context, "net_monitor_dialog_height"))
                    .widthFromDimen(RUtil.getDimenId(context, "net_monitor_dialog_width"))
                    .theme(RUtil.getStyleId(context, "NTThemeDialog"))
                    .create()
                dialog?.show()

                val descView: TextView? = dialog?.findViewById(RUtil.getViewId(context, "net_desc_tv"))
                val descStr = RUtil.getString(context, "net_monitor_dialog_desc")
                // The description string's format placeholder is filled with the fixed duration
                // text "1~2min".
                descView?.text = String.format(descStr, "1~2min")

                messageView = dialog?.findViewById(RUtil.getViewId(context, "net_ping_tv"))
                progressBar = dialog?.findViewById(RUtil.getViewId(context, "net_ping_pb"))

                val closeRl: RelativeLayout? = dialog?.findViewById(RUtil.getViewId(context, "header_close_rl"))
                closeRl?.setOnClickListener {
                    // Stops the running check in NetToolManager as well as closing the dialog.
                    NetToolManager.stopCheckNet()
                    dialog?.dismiss()
                }
            } catch (e: Exception) {
                Logger.error("[ProgressManager]", "Error ex  : ", e.toString())
                e.printStackTrace()
            }
        }
    }

    /**
     * update progress
     * @param value
     * @param message
     */
    fun updateProgress(context: Context, value: Int, message: String) {
        scope.launch {
            // Treats value as a delta, not a position: a current progress of 30 plus a value of 15
            // gives 45. ProgressBar clamps the result to its max.
            progressBar?.progress = progressBar?.progress?.plus(value) ?: 0
            messageView?.text = message
        }
    }
}
