/*
 * Builds signed request parameters and sends log files to the server through NetworkClient along
 * three paths: a server-notified event flow, an upload tied to a support question, and a direct
 * upload that reports to a caller callback. The event flow fetches a pending event, asks
 * UploadLogUtil for the files it maps to, reports an expected count for each file list, then
 * uploads. Two shared flags, LogFileUtils.uploading and UploadLogUtil.uploading, are cleared in
 * the result handlers. UploadLogManager.uploadAllowed is cleared when the callback upload fails.
 */
package com.calvero.client.ui.uploadlog

import android.content.Context
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.ui.web.PlatWebActivity
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.LogFileUtils
import com.calvero.common.utils.NtLog
import com.calvero.common.utils.SignUtil
import com.calvero.common.utils.UrlUtils
import java.io.File
import platform.SdkSettings
import sdk.config.ParamsBuilder
import sdk.config.SwitchParser

/**
 * DES:上传日志文件参数组装
 */
class UploadFileModel {

    companion object {
        private const val TAG = "[UploadFileModel]"
        private const val AREA_ID = "areaId"
        private const val ZONE_ID = "zoneId"
    }

    /**
     * Adds device and channel parameters, an identification that falls back to the device id when
     * SdkSettings.cpUid is empty, and then the encoded sign. It mutates the map it is given and
     * sets LogFileUtils.uploading, so every caller relies on its own upload result handler to
     * clear that flag.
     */
    private fun addCommonParams(params: MutableMap<String, Any?>, context: Context) {
        ParamsBuilder.addDeviceParams(params)
        ParamsBuilder.addChannelParams(params)
        val identification = SdkSettings.cpUid.let {
            if (it.isEmpty()) DeviceUtils.getDeviceId(context) else it
        }
        params["identification"] = identification
        ParamsBuilder.addEncodedSign(params)
        // Cleared by the result handlers of the uploads that follow.
        LogFileUtils.uploading = true
    }

    /** 日志上传事件通知 */
    fun getUserLogUploadToBeNotifiedEvent(context: Context, deviceId: String?) {
        // A null or empty deviceId returns before UploadLogUtil.uploading is set, so the flag
        // keeps whatever value it already had.
        if (deviceId.isNullOrEmpty()) {
            NtLog.error(TAG, "deviceId is empty!")
            return
        }
        NtLog.warn("log up notify event")
        // Reset on request failure, on no file map, on a non-positive logType, on a zero file
        // count and when the event upload ends.
        UploadLogUtil.uploading = true
        val parameters = mutableMapOf<String, Any?>()
        ParamsBuilder.putIfNotEmpty(parameters, "appId", PlatInfo.appId)
        ParamsBuilder.putIfNotEmpty(parameters, "deviceId", deviceId)
        ParamsBuilder.addSign(parameters)

        // On success the response is parsed into an event, which is turned into a map of file
        // lists. A null map, a failure result or a bad logType each end the flow here by clearing
        // UploadLogUtil.uploading.
        NetworkClient.request(context, "uout/other/get/user/log/upload/to/be/notified/event", parameters, { result ->
            when (result) {
                is ApiResult.Success -> {
                    val response = result.data
                    val event = SwitchParser.parseNotifiedLogEvent(response)
                    val eventFileMap = UploadLogUtil.getEventFileMap(context, event)
                    if (eventFileMap != null) {
                        // The event id is the logType as text when it is positive; for example,
                        // logType 3 gives eventId "3". A logType of 0 or below clears the flag and
                        // leaves the callback.
                        val eventId = event.logType.takeIf { it > 0 }?.toString() ?: run {
                            UploadLogUtil.uploading = false
                            return@request
                        }
                        val expectedNumber = eventFileMap.size
                        NtLog.info(TAG, "log event succ:$expectedNumber")
                        // An empty map still reports an expected number of 0 to the server before
                        // the flag is cleared, and no upload follows.
                        if (expectedNumber == 0) {
                            setUserLogUploadEventExpectedNumber(context, eventId, expectedNumber)
                            UploadLogUtil.uploading = false
                            return@request
                        }
                        // One expected-number request is sent for each map entry, carrying only
                        // that entry's list size. For example, entries with 3 and 5 files send 3
                        // and then 5 under the same eventId, not their sum of 8.
                        eventFileMap.forEach { entry ->
                            val fileList = entry.value
                            NtLog.info(TAG, "file size:${fileList.size}")
                            setUserLogUploadEventExpectedNumber(
                                context,
                                eventId,
                                fileList.size
                            )
                        }
                        // The flag stays set here because uploadLogFileEvent clears it when the
                        // upload completes.
                        uploadLogFileEvent(context, eventId, eventFileMap)
                    } else {
                        UploadLogUtil.uploading = false
                    }
                }

                is ApiResult.Failure -> {
                    UploadLogUtil.uploading = false
                }
            }
        })
    }

    /** 设置日志上传事件期望上传数量 */
    private fun setUserLogUploadEventExpectedNumber(context: Context, id: String, expectedUploadNumber: Int) {
        if (id.isEmpty()) {
            NtLog.error(TAG, "eventId is empty!")
            return
        }
        val parameters = mutableMapOf<String, Any?>()
        ParamsBuilder.putIfNotEmpty(parameters, "id", id)
        ParamsBuilder.putIfNotEmpty(parameters, "expectedUploadNumber", expectedUploadNumber.toString())
        ParamsBuilder.addEncodedSign(parameters)
        // The request is sent with an empty callback, so its outcome does not affect the flags or
        // the upload that follows.
        NetworkClient.send(context, "uout/other/set/user/log/upload/event/expected/number", parameters, {})
    }

    /** 上传日志文件事件 */
    private fun uploadLogFileEvent(
        context: Context,
        eventId: String,
        uploadFiles: Map<String, List<File>>
    ) {
        val parameters = hashMapOf<String, Any?>()
        ParamsBuilder.putIfNotEmpty(parameters, "eventId", eventId)
        // Called after eventId is put in, so the common parameters and the sign are added to a map
        // that already holds it.
        addCommonParams(parameters, context)
        NetworkClient.uploadFiles(
            context,
            "uout/other/upload/log",
            parameters,
            uploadFiles, "logFiles",
            {
                // Both flags are cleared for any result, success or failure, because the result is
                // not inspected.
                LogFileUtils.uploading = false
                UploadLogUtil.uploading = false
            }
        )
    }

    /** 上传日志给玩家客服 */
    fun requestUploadLogFiles(
        context: Context,
        questionId: String,
        questionMessagesId: String,
        uploadFiles: Map<String, List<File>>
    ) {
        // An empty file map returns before any parameters are built or flags are touched.
        if (uploadFiles.isEmpty()) {
            NtLog.warn(TAG, "There is no log to upload.")
            return
        }
        val params = mutableMapOf<String, Any?>()
        params["questionId"] = questionId
        params["questionMessagesId"] = questionMessagesId
        params["uid"] = SdkSettings.uid
        params["accessToken"] = SdkSettings.accessToken
        ParamsBuilder.addChannelParams(params)
        ParamsBuilder.addDeviceParams(params)

        // Custom parameters are merged only when the context is a PlatWebActivity. putAll lets
        // them overwrite keys set above, such as uid or questionId.
        if (context is PlatWebActivity) {
            val webParams = JsonUtils.jsonToMap(context.getCustomParams())

            if (!webParams.isNullOrEmpty()) {
                params.putAll(webParams)
                // 兼容处理：如果传了zoneId，就当做areaId
                if (!params.containsKey(AREA_ID) && params.containsKey(ZONE_ID)) {
                    // For example, custom parameters holding only zoneId "7" end up as areaId "7",
                    // with no zoneId key left in the map.
                    params[AREA_ID] = webParams[ZONE_ID]
                    params.remove(ZONE_ID)
                }
            }
        }
        // The sign is created from the map after the merge and the key move, then URL-encoded and
        // stored under "sign".
        val sign = SignUtil.createSign(params)
        params["sign"] = UrlUtils.urlEncode(sign)
        NetworkClient.uploadFiles(context, "uout/other/upload/faq/messagesLogger", params, uploadFiles, "logFiles", { result ->
            when (result) {
                is ApiResult.Success -> {
                    // Only LogFileUtils.uploading is cleared on this path; UploadLogUtil.uploading
                    // is left as it is.
                    LogFileUtils.uploading = false
                    NtLog.info(TAG, "upload result onSuccess.")
                }

                is ApiResult.Failure -> {
                    LogFileUtils.uploading = false
                    NtLog.error(TAG, "Upload error,code is ${result.errorCode}")
                }
            }
        })
    }

    /** 上传日志，并收到回调通知 */
    fun requestUploadLogFilesWithCallback(
        context: Context, params: MutableMap<String, Any?>,
        uploadFiles: Map<String, List<File>>, back: GenericCallBack?
    ) {
        // The caller's map is filled in place with the common parameters and the sign before it is
        // sent.
        addCommonParams(params, context)
        NetworkClient.uploadFiles(context, "uout/other/upload/log", params, uploadFiles, "logFiles", { result ->
            when (result) {
                is ApiResult.Success -> {
                    LogFileUtils.uploading = false
                    NtLog.info(TAG, "upload successfully.")
                    // Success reports code 200 with true; failure reports 3003 with false. Each
                    // path also clears UploadLogUtil.uploading if it was set.
                    back?.onGenericCallBack(200, "", true)
                    if (UploadLogUtil.uploading) UploadLogUtil.uploading = false
                }

                is ApiResult.Failure -> {
                    LogFileUtils.uploading = false
                    // Clearing this lets the next UploadLogManager.uploadLog call skip the
                    // five-minute wait.
                    UploadLogManager.uploadAllowed = false
                    NtLog.error(TAG, "Upload error,code is ${result.errorCode}")
                    back?.onGenericCallBack(3003, "", false)
                    if (UploadLogUtil.uploading) UploadLogUtil.uploading = false
                }
            }
        })
    }

}
