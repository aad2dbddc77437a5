/*
 * Provides static Android UI helpers for sending the user to a store page to rate the app and for
 * showing message and confirm dialogs on an activity. rateApp picks a store from
 * PlatInfo.channelId. If that store cannot be opened, it falls back to the Play Store page and
 * shows a toast when no store opens. The dialog helpers build on the UI thread through
 * runOnUiThread, refresh the application locale before building, and look up theme and button text
 * by resource name through RUtil. confirmExit connects showDialog's positive button to
 * ActivityStack.exitApp.
 */
package com.calvero.client.ui.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import com.calvero.client.api.config.ParamKey
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.common.ui.ToastUtils
import com.calvero.common.utils.LanguageUtil
import com.calvero.common.utils.NtLog

object UiUtil {

    private const val TAG = "[UiUtil]"


    /**
     * Builds the Play Store details link from the running app's own package name, so it always
     * targets this app's listing. startActivity throws ActivityNotFoundException when nothing
     * handles the link, and rateApp catches it.
     */
    private fun openGooglePlay(context: Context) {
        val packageName = context.packageName
        NtLog.info(TAG, "packageName", packageName)
        val uri = Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }



    /**
     * Only the exact channel string "5" tries the alternate store first. Every other channel
     * value, null included, goes straight to the Play Store.
     */
    @JvmStatic
    fun rateApp(context: Context) {
        if (isContextNull(context)) return
        try {
            NtLog.info(TAG, "Start to score,target store is ", PlatInfo.channelId)
            if ("5" == PlatInfo.channelId) {
                openTapTap(context)
            } else {
                openGooglePlay(context)
            }
        } catch (anf: ActivityNotFoundException) {
            NtLog.error(TAG, "The target store not installed.")
            if ("5" == PlatInfo.channelId) {
                try {
                    NtLog.info(TAG, "Try to google play.")
                    openGooglePlay(context)
                } catch (ex: ActivityNotFoundException) {
                    NtLog.error(TAG, "Google play not installed.")
                    // The toast helper takes an Activity, so this path needs the passed context to
                    // be an activity.
                    ToastUtils.showToast(
                        context as Activity,
                        "The store has NOT install!"
                    )
                    anf.printStackTrace()
                }
            } else {
                NtLog.error(TAG, "Google play channel not installed.")
                ToastUtils.showToast(
                    context as Activity,
                    "The play store has NOT install!"
                )
                anf.printStackTrace()
            }

        }
    }

    /**
     * TextUtils.isEmpty is true for null or "", so a missing app id skips the review link and
     * opens the Play Store instead. Otherwise the id is inserted into the review-tab link. An
     * ActivityNotFoundException from either branch reaches rateApp's catch.
     */
    private fun openTapTap(context: Context) {
        val appId = PlatInfo.getValue(ParamKey.CONFIG_KEY_TAP_APP_ID)
        if (TextUtils.isEmpty(appId)) {
            openGooglePlay(context)

        } else {
            val marketUri = Uri.parse("tapglobal://taptap.tw/app?tab_name=review&app_id=$appId")
            context.startActivity(Intent(Intent.ACTION_VIEW, marketUri))
        }
    }



    /**
     * show a simple message dialog
     *
     * @param message content
     */
    @JvmStatic
    fun showMessageDialog(currentActivity: Activity, message: String?) {
        // A finishing activity is skipped, so no dialog is attached to a window that is going
        // away. Building is posted to the UI thread, so callers may be on any thread.
        try {
            if (!currentActivity.isFinishing) {
                currentActivity.runOnUiThread { showAlertDialog(currentActivity, message) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Builds an untitled one-button dialog whose button only dismisses. Any exception while
     * building or showing is printed and swallowed.
     */
    private fun showAlertDialog(currentActivity: Activity, message: String?) {
        try {
            // The locale is refreshed first so that the button label fetched by name below comes
            // in the current language.
            LanguageUtil.updateApplicationLocale(currentActivity)
            AlertDialog.Builder(
                currentActivity, RUtil.getStyleId(
                    currentActivity, "Theme.AppCompat.Light.Dialog.Alert"
                )
            )
                .setMessage(message)
                .setPositiveButton(
                    RUtil.getString(currentActivity, "nt_string_dialog_sure_button")
                ) { dialog, _ -> dismissDialog(dialog, 0) }
                .create()
                .show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }


    /**
     * Unlike showAlertDialog, this one has a title and a cancel button and does not catch
     * exceptions. The caller's listener is attached only to the positive button, while cancel just
     * dismisses.
     */
    private fun showConfirmDialog(
        currentActivity: Activity,
        message: String?,
        listener: DialogInterface.OnClickListener?
    ) {
        LanguageUtil.updateApplicationLocale(currentActivity)
        val builder = AlertDialog.Builder(
            currentActivity, RUtil.getStyleId(
                currentActivity, "Theme.AppCompat.Light.Dialog.Alert"
            )
        ).setTitle(RUtil.getString(currentActivity, "string_dialog_tips_title"))
            .setMessage(message)
            .setPositiveButton(
                RUtil.getString(currentActivity, "nt_string_dialog_sure_button"),
                listener
            )
            .setNegativeButton(
                RUtil.getString(currentActivity, "nt_string_dialog_cancel_button")
            ) { dialog, which -> dismissCancelDialog(dialog, which) }
        builder.create()
        builder.show()
    }

    private fun dismissCancelDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }


    /**
     * Asks before quitting: only the positive button reaches exitApp, which closes the app through
     * ActivityStack. Cancel leaves the app running.
     */
    @JvmStatic
    fun confirmExit(currentActivity: Activity) {
        showDialog(
            currentActivity,
            RUtil.getString(
                currentActivity,
                "string_exit_app_dialog_message"
            ),
            listener = { di, which -> exitApp(di, which) }
        )
    }

    private fun exitApp(di: DialogInterface?, which: Int) {
        ActivityStack.exitApp()
    }


    /**
     * A null, finishing or destroyed activity is skipped silently. In that case no dialog appears
     * and the listener is never called.
     */
    fun showDialog(
        currentActivity: Activity?,
        message: String?,
        listener: DialogInterface.OnClickListener?
    ) {
        if (currentActivity != null) {
            if (currentActivity.isFinishing
                ||
                currentActivity.isDestroyed
            ) {
                return
            }
            currentActivity.runOnUiThread { showConfirmDialog(currentActivity, message, listener) }
        }
    }


    private fun isContextNull(context: Context?): Boolean {
        return context == null
    }
}
