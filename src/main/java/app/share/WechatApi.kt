/*
 * Opens a mini program link by sending a VIEW intent with the given path as its URI. When the
 * "com.tencent.mm" package is missing, it shows a long toast instead.
 */
package app.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.calvero.client.api.utils.RUtil
import com.calvero.common.ui.ToastUtils
import com.calvero.common.utils.ApkUtils
import com.calvero.common.utils.NtLog

object WechatApi {
    /**
     * An empty path is only logged. The path goes to Uri.parse unchanged, so it must already be a
     * complete URI. The toast branch casts context to Activity, which throws ClassCastException
     * for any other Context.
     */
    fun openMiniProgram(context: Context, miniProgramPath: String) {
        if (miniProgramPath.isEmpty()) {
            NtLog.error(WechatConstants.TAG, "mini program path is empty!")
            return
        }

        if (!ApkUtils.isAppInstalled(context, "com.tencent.mm")) {
            //toast message
            val install_wechat_toast = RUtil.getString(context, "string_wechat_uninstall_toast")
            ToastUtils.showLongToast(context as Activity, install_wechat_toast)
        } else {
            try {
                val wechat_intent = Intent()
                wechat_intent.action = "android.intent.action.VIEW"
                wechat_intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context; any
                // exception from startActivity is printed and not passed to the caller.
                wechat_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                wechat_intent.data = Uri.parse(miniProgramPath)
                context.startActivity(wechat_intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
