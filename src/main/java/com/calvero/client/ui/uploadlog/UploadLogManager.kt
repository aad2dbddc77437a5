/*
 * Public entry point for log uploading: file settings are passed to UploadLogUtil, and uploadLog
 * gathers two sets of log files, merges the caller's JSON parameters and hands the upload to
 * UploadFileModel. The companion state is shared by all instances. lastUploadTime and
 * uploadAllowed throttle uploads, and UploadFileModel sets uploadAllowed to false after a failed
 * upload.
 */
package com.calvero.client.ui.uploadlog

import android.app.Application
import android.content.Context
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.common.utils.ForegroundTracker
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.NtLog

/**
 * 日志上传 - 对外 API 入口
 */
class UploadLogManager {

    companion object {
        private const val TAG = "[UploadLogManager]"
        /**
         * Starts at 0, so the first call in the process is never throttled.
         */
        private var lastUploadTime: Long = 0
        private val UPLOAD_INTERVAL_MS = 5L * 60 * 1000  // 5分钟
        /**
         * True unless the last callback upload failed. A false value disables the five-minute
         * check for the next call.
         */
        var uploadAllowed: Boolean = true
    }

    @Deprecated(message = "由于需求修改，后续不再使用")
    fun observeAppLifecycle(application: Application, deviceId: String?) {
        val tracker = ForegroundTracker.init(application)
        tracker?.addListener(object : ForegroundTracker.ActivityStateListener {
            override fun onForeground() {
                val uploadFileModel = UploadFileModel()
                uploadFileModel.getUserLogUploadToBeNotifiedEvent(application.applicationContext, deviceId)
            }

            override fun onBackground() {
                NtLog.warn("onBecomeBackground..")
            }
        })
    }

    /**
     * 设置日志文件
     * @param prefix 日志文件前缀
     * @param latestFileMaxCount 最新更新的最大文件数量
     * @param maxRetentionCount 最大保留的文件数量
     */
    fun configureLogFiles(prefix: String, latestFileMaxCount: Int, maxRetentionCount: Int) {
        UploadLogUtil.setUploadParam(prefix, latestFileMaxCount, maxRetentionCount)
    }

    /**
     * 日志上传接口
     * @param context 上下文
     * @param customParams 上传所需的自定义参数--json:{"key":"value"}
     * @param back 上传是否成功的回调
     */
    fun uploadLog(context: Context, customParams: String?, back: GenericCallBack?) {
        val params = mutableMapOf<String, Any?>()

        // 获取当前时间
        val currentTime = System.currentTimeMillis()

        // 如果上次上传未失败，且上次上传时间距离现在不足 5 分钟，则阻止上传
        if (uploadAllowed && currentTime - lastUploadTime < UPLOAD_INTERVAL_MS) {
            NtLog.warn(TAG, "uploadLog: can NOT upload in 5 min.")
            back?.onGenericCallBack(3005, "", null)
            return
        }

        // 更新上传时间
        lastUploadTime = System.currentTimeMillis()

        // 上传允许
        uploadAllowed = true

        // Null, unparsable-to-null or empty JSON leaves the parameter map empty.
        JsonUtils.jsonToMap(customParams)
            ?.takeIf { it.isNotEmpty() }
            ?.let { params.putAll(it) }

        val sdkLog = UploadLogUtil.getUploadFiles(context)
        val nativeLog = UploadLogUtil.getSdkLogFiles(context)
        // When checkNoLogs returns true, the method stops without uploading anything.
        if (UploadLogUtil.checkNoLogs(back, sdkLog, nativeLog)) return

        val uploadFiles = UploadLogUtil.buildUploadMap(sdkLog, nativeLog)
        val uploadFileModel = UploadFileModel()
        uploadFileModel.requestUploadLogFilesWithCallback(context, params, uploadFiles, back)
    }
}
