/*
 * Checks the permissions declared in the app manifest and shows the dialogs that lead the user to
 * grant them. showTipsDialog asks for confirmation before requesting permissions.
 * requestPermissions builds a settings dialog that opens the app's system details page when no
 * rationale would be shown. It sets settingsDialogShown, so a later checkPermissions call, such as
 * on resume, can re-show that dialog while anything is missing, or close it once everything is
 * granted. The dialog slot and the flag are shared by all callers of this object.
 */
package com.calvero.client.ui.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.calvero.client.api.callback.RequestPermissionCallback
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.common.utils.ApkUtils
import com.calvero.common.utils.LanguageUtil
import com.calvero.common.utils.NtLog

object PermissionUtils {

    /**
     * Used for both activity and fragment requests, so results arrive in
     * onRequestPermissionsResult with this code.
     */
    private const val REQUEST_CODE = 100

    private var dialog: AlertDialog? = null

    private var settingsDialogShown = false

    /**
     * Returns every permission the manifest declares, read with GET_PERMISSIONS. It returns null
     * when the lookup throws or when the package declares no permissions.
     */
    private fun getRequestedPermissions(context: Context): Array<String>? {
        try {
            val pm = context.packageManager
            val packageInfo = pm.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            return packageInfo.requestedPermissions
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    @JvmStatic
    fun requestPermissions(activity: Activity,  permissions: Array<String>, title: String?, desc: String?, callBack: RequestPermissionCallback?, tag: String?) {
        // The settings dialog is built only when no permission in the array wants a rationale.
        // Otherwise this call does nothing.
        if (!shouldShowRationale(activity, permissions)) {//展示对话框告知用户前往系统设置界面开启权限
            settingsDialogShown = true
            dialog = createSettingsDialog(activity, desc, callBack, tag)
            if (dialog != null && !dialog!!.isShowing) dialog!!.show()
        }
    }

    @JvmStatic
    fun isAllGranted(grantResult: IntArray): Boolean {
        // The platform delivers empty result arrays when a request is interrupted, so an empty
        // array counts as not granted.
        if (grantResult.isEmpty()) {
            return false
        }
        for (result in grantResult) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // For example, results [GRANTED, DENIED] return false at the second entry.
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
        // An empty array returns true, because no permission is checked.
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }


    private fun requestPermissionsNow(activity: Activity, permissions: Array<String>) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE)
    }

    private fun shouldShowRationale(activity: Activity, permissions: Array<String>): Boolean {
        for (permission in permissions) {
            // One permission that needs a rationale is enough to return true.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true
            }
        }
        return false
    }


    private fun createSettingsDialog(activity: Activity, desc: String?, callBack: RequestPermissionCallback?, tag: String?): AlertDialog? {
        try {
            var format = desc
            // Both the caller's text and the default text are formatted with the app name as the
            // only argument, so a %s in the text is replaced by it. A null format makes the !!
            // throw; the catch below turns that into a null result.
            if (desc.isNullOrEmpty()) {
                format = RUtil.getString(activity, "nt_string_user_permission_tips_setting_content")
            }

            // The language is applied before the title and button strings are read.
            LanguageUtil.changeAppLanguage(activity)
            val appName: String = ApkUtils.getAppName(activity)
            val message = String.format(format!!, appName)
            val builder = AlertDialog.Builder(activity, RUtil.getStyleId(activity,"SDKAlertTheme"))
            val alertDialog = builder
                .setTitle(RUtil.getString(activity,"nt_string_user_permission_tips"))
                .setMessage(message)
                .setPositiveButton(RUtil.getString(activity,"nt_string_user_permission_btn_setting")
                ) { dialog: DialogInterface?, which: Int -> openAppSettings(activity) }
                .setNegativeButton(RUtil.getString(activity,"nt_string_user_permission_btn_cancel")
                ) { dialog: DialogInterface, which: Int ->
                    callBack?.onRequestPermissionResult(4020, tag)
                    dialog.dismiss()
                }
                .setOnKeyListener { dialogInterface: DialogInterface, keyCode: Int, keyEvent: KeyEvent ->
                    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        dialogInterface.dismiss()
                    }
                    // Returning false leaves the key to the dialog's own handling, so Back is not
                    // consumed here.
                    false
                }
                .create()
            // Touches outside the dialog do not close it; only the buttons or Back do.
            alertDialog.setCanceledOnTouchOutside(false)
            // Recording the owner lets checkPermissions tell whether this dialog belongs to the
            // activity it is checking.
            alertDialog.setOwnerActivity(activity)
            return alertDialog
        } catch (ex: Exception) {
            NtLog.error("showResumeDialog..", ex.toString())
        }
        return null
    }

    @JvmStatic
    fun showTipsDialog(activity: Activity, desc: String?, permissions: Array<String>) {
        // Adding a window to a finishing or destroyed activity fails, so no dialog is built for
        // one.
        if (activity.isFinishing || activity.isDestroyed) {
            NtLog.error("showTipsDialog..activity is null or finishing or destroyed")
            return
        }

        try {
            LanguageUtil.changeAppLanguage(activity)
            var format = desc
            if (TextUtils.isEmpty(desc)) {
                format = RUtil.getString(activity, "nt_string_user_permission_tips_content")
            }
            val builder = AlertDialog.Builder(activity, RUtil.getStyleId(activity,"SDKAlertTheme"))
            val alertDialog = builder
                .setTitle(RUtil.getString(activity,"nt_string_user_permission_tips"))
                .setMessage(format)
                .setPositiveButton(RUtil.getString(activity,"nt_string_user_permission_btn_yes")
                ) { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                    // The dialog closes first. Results then go to the activity's
                    // onRequestPermissionsResult with REQUEST_CODE.
                    requestPermissionsNow(activity, permissions)
                }
                .setNegativeButton(RUtil.getString(activity,"nt_string_user_permission_btn_cancel")
                ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
                .setOnKeyListener { dialog: DialogInterface, keyCode: Int, event: KeyEvent ->
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
                        dialog.dismiss()
                    }

                    //若为返回或home键，不拦截，交由系统处理
                    false
                }
                .create()
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.show()
        } catch (ex: Exception) {
            NtLog.error("showTipsDialog..", ex.toString())
        }
    }


    private fun openAppSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package: scheme with this app's package name opens the system details page for this
        // app.
        val uri = Uri.parse("package:" + activity.packageName)
        intent.setData(uri)
        activity.startActivity(intent)
    }


    /**
     * Returns true when permission requests are turned off or every manifest permission is
     * granted, closing any open settings dialog in that case. Otherwise it returns false, and it
     * re-shows the settings dialog only if requestPermissions has built one before.
     */
    fun checkPermissions(activity: Activity): Boolean {
        if (!PlatInfo.isRequestPermission) return true

        // Without a readable permission list, nothing can be checked, so the result is false.
        val permissions = getRequestedPermissions(activity) ?: return false

        if (hasPermissions(activity, permissions)) {
            if (dialog != null && dialog!!.isShowing) {
                dialog!!.dismiss()
            }
            return true
        }

        if (settingsDialogShown) {
            if (dialog == null || dialog!!.ownerActivity != activity) {
                // Rebuilt with an empty description, so the default text is used and Cancel
                // reports to no callback. A dialog built for another activity is rebuilt for this
                // one.
                dialog = createSettingsDialog(activity, "", null, "")
            }
            if (dialog != null && !dialog!!.isShowing) {
                dialog!!.show()
            }
        }

        return false
    }

    fun requestFromFragment(fragment: Fragment, permissions: Array<String>) {
        // The results go to the fragment's onRequestPermissionsResult, not to the activity.
        fragment.requestPermissions(permissions, REQUEST_CODE)
    }
}
