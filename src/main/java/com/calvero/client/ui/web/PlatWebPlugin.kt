/*
 * Implements the WebJsInterface calls that page scripts reach through @JavascriptInterface, each
 * acting on the hosting activity. The activity is held weakly. Most methods first check that it
 * still exists and is not finishing, and otherwise return an empty string or do nothing.
 * getPlatAppInfo needs no activity. getCpCustomParams casts the host to PlatWebActivity, so the
 * activity passed in must be one for that call to succeed.
 */
package com.calvero.client.ui.web

import android.widget.Toast
import android.app.Activity
import android.content.ClipboardManager
import android.webkit.JavascriptInterface

import com.calvero.client.api.CALVERO
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.uploadlog.UploadLogUtil
import com.calvero.common.ui.ToastUtils
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.Logger

import java.lang.ref.WeakReference

import kotlin.jvm.JvmField

import org.json.JSONObject

/**
 * 所有JS、原生交互的地方
 */
open class PlatWebPlugin(context: Activity) : WebJsInterface {
    @JvmField
    protected var activityRef: WeakReference<Activity>

    init {
        activityRef =  WeakReference(context)
    }


    @JavascriptInterface
    override fun getCpCustomParams(): String? {
        Logger.info(logTag + "getCpCustomParams...")
        val act = activityRef.get()
        // Returns an empty string, not null, when the activity is gone or finishing.
        return if ((act != null) && !act.isFinishing()) {
            (act as PlatWebActivity).getCustomParams()
        } else {
            ""
        }
    }

    @JavascriptInterface
    override fun getDeviceInfo(): String {
        Logger.info(logTag + "getDeviceInfo...")
        val act = activityRef.get()
        var result: JSONObject? = null
        if ((act != null) && !act.isFinishing()) {
            // The device map from WebUtils.addDeviceParams, given null and the activity, is turned
            // into JSON. A null JSON result falls back to an empty string.
            result = JsonUtils.mapToJsonObject(WebUtils.addDeviceParams(null, act))
        }
        return if ((result != null)) result.toString() else ""
    }

    @JavascriptInterface
    override fun getPlatAppInfo(): String {
        Logger.info(logTag + "getPlatAppInfo...")
        // Needs no activity, so it still answers after the host activity has gone.
        val result = JsonUtils.mapToJsonObject(WebUtils.addCommonParams(null))
        return if ((result != null)) result.toString() else ""
    }

    @JavascriptInterface
    override fun showToastForJS(msg: String?) {
        Logger.info(logTag, "showToastForJS...")
        // There is no liveness check here, so a cleared reference passes null to ToastUtils.
        ToastUtils.showNormalToast(activityRef.get(), msg, Toast.LENGTH_LONG)
    }

    @JavascriptInterface
    override fun startCheckNet(questionId: String, questionMessagesId: String) {
        Logger.info(logTag, "startCheckNet...")
        val netToolProxy = CALVERO.instance.netToolManager
        val act = activityRef.get()
        // Does nothing when CALVERO.instance has no net tool manager.
        if (act != null && !act.isFinishing() && netToolProxy != null) {
            netToolProxy.checkNetSdkManual(act, questionId, questionMessagesId)
        }
    }

    @JavascriptInterface
    override fun toCopy(code: String) {
        Logger.info(logTag + "toCopy...")
        val act = activityRef.get()
        if (act != null && !act.isFinishing()) {
            try {
                val clipboard = act
                    .getSystemService(Activity.CLIPBOARD_SERVICE) as ClipboardManager
                // The clipboard gets the trimmed text, while the toast shows the untrimmed code
                // followed by the success string.
                clipboard.setText(code.trim())
                ToastUtils.showNormalToast(
                    act,
                    (code + " "
                            + RUtil.getString(act, "string_ucenter_tocope_success_toast"))
                )
            } catch (e: Exception) {
                // The failure is only logged, so the page gets no signal that the copy failed.
                Logger.error(logTag, "toCopy error:" + e)
            }
        }
    }

    @Deprecated("")
    @JavascriptInterface
    override fun uploadLog(questionId: String, questionMessagesId: String, extra: String?) {
        // Logging the ids depends on Logger.shouldAllowRequest with a fixed path and the question
        // id. The upload below runs either way.
        if (Logger.shouldAllowRequest("uout/other/upload/faq/messagesLogger", questionId)) {
            Logger.info(
                logTag,
                "uploadLog questionId=",
                questionId,
                "questionMessagesId=",
                questionMessagesId
            )
        }
        val mActivity = activityRef.get()
        // Only a null check is made here, so an upload can start while the activity is finishing.
        if (mActivity != null) {
            UploadLogUtil.uploadLog(mActivity, questionId, questionMessagesId)
        }
    }

    @JavascriptInterface
    override fun webClose() {
        Logger.info(logTag + "webClose...")
        val act = activityRef.get()
        if ((act != null) && !act.isFinishing())
            // Ending the activity closes the page hosted by it.
            act.finish()
    }

    @JavascriptInterface
    override fun uploadLog(
        questionId: String,
        questionMessagesId: String,
        startTime: String?,
        endTime: String?
    ) {
        if (Logger.shouldAllowRequest("uout/other/upload/faq/messagesLogger", questionId)) {
            Logger.info(
                logTag,
                "uploadLog questionId=", questionId,
                "questionMessagesId=", questionMessagesId,
                "startTime=", startTime, "endTime=", endTime
            )
        }
        val mActivity = activityRef.get()
        if (mActivity != null && !mActivity.isFinishing()) {
            // The start and end times pass through as given, possibly null, to
            // UploadLogUtil.uploadLogsByTime.
            UploadLogUtil.uploadLogsByTime(
                mActivity,
                questionId,
                questionMessagesId,
                startTime,
                endTime
            )
        }
    }

    companion object {
        private const val logTag = "[PlatWebPlugin]"
    }
}
