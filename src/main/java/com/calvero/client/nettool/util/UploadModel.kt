/*
 * Sends two kinds of server requests. uploadLogFiles lists the report directory. If no files are
 * found, it calls the callback with failure 3003 and sends nothing. Otherwise it uploads them with
 * device params and an encoded sign. requestUploadReportState returns at once unless both ids are
 * non-empty. It then posts them with channel and device params plus a signature and ignores the
 * response.
 */
package com.calvero.client.nettool.util

import android.content.Context
import com.calvero.common.cache.FileUtil
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.network.NetworkConfig
import com.calvero.common.utils.Logger
import com.calvero.common.utils.SignUtil
import org.json.JSONObject
import sdk.config.ParamsBuilder

class UploadModel {
    companion object {
        private const val TAG = "[UploadUtil]"
    }

    fun uploadLogFiles(
        context: Context,
        callback: (ApiResult<JSONObject?>) -> Unit
    ) {
        val list = FileUtil.listFiles(
            context,
            ReportFileUtil.directoryName
        )
        if (list.isNullOrEmpty()) {
            Logger.error(TAG, "file list is null.")
            callback(ApiResult.Failure(3003, "file is empty."))
            return
        }
        val params = mutableMapOf<String, Any>()
        ParamsBuilder.addDeviceParams(params)
        ParamsBuilder.addEncodedSign(params)
        val fileParams = HashMap<String, Any?>()
        // The whole file list goes in under an empty key. "files" is passed to NetworkClient
        // separately as an argument below.
        fileParams[""] = list
        NetworkClient.uploadFiles(
            context,
            "api/log/upload",
            params,
            fileParams,
            "files",
            callback,
            NetworkConfig.BaseUrlType.BASE_URL_DATA_API
        )
    }

    /** 请求留痕 */
    fun requestUploadReportState(context: Context, questionId: String?,
                                 questionMessagesId: String?) {
        if (questionId.isNullOrEmpty() || questionMessagesId.isNullOrEmpty()) {
            return
        }
        val params = mutableMapOf<String, Any>()
        ParamsBuilder.addChannelParams(params)
        ParamsBuilder.addDeviceParams(params, false)
        params["questionId"] = questionId
        params["questionMessagesId"] = questionMessagesId
        // The sign is computed after all other params are added, so it covers them; any param
        // added after this line is left out of it.
        params["sign"] = SignUtil.createSign(params)

        // The empty lambda means the response is ignored.
        NetworkClient.postRequest(context,
            "uout/other/upload/faq/clientMessagesLogger",
            params,
            { }, NetworkConfig.BaseUrlType.BASE_URL_DATA_API)
    }
}
