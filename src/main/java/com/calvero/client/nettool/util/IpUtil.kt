/*
 * Finds the device's public IP address and reports it through one registered IpCallback. getIp
 * first checks connectivity, then posts device identifiers to the platform's data API. If that
 * succeeds, the "reason" field becomes the IP. If it fails, selectOutNetRequest falls back to a
 * public lookup service chosen by region. Each success path stores the address in
 * NetToolManager.mIp before writeIpToFile passes it on, and failures call onGetIpFailure. The
 * callback is read only when a result arrives, so a null callback drops the outcome silently.
 */
package com.calvero.client.nettool.util

import android.content.Context
import callback.IpCallback
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.nettool.NetToolManager
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.network.NetworkConfig
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.Logger
import com.calvero.common.utils.NetworkUtils
import org.json.JSONObject

object IpUtil {

    private const val TAG = "[IpUtil]"
    private const val IP_API_PATH = "ip"
    private const val CN_IP_URL = "http://pv.sohu.com/cityjson?ie=utf-8"
    private const val GLOBAL_IP_URL = "https://whatismyip.akamai.com/"
    /**
     * Shared by all requests, so replacing it while a request is in flight sends that request's
     * outcome to the new callback.
     */
    private var callback: IpCallback? = null

    /**
     * Falls back to a public IP lookup service chosen by region.
     * @param context
     */
    private fun selectOutNetRequest(context: Context) {
        // PlatInfo.isCn selects the China service; any other region uses the global one.
        if (PlatInfo.isCn) {
            requestOutNetIpCn(context)
        } else {
            requestOutNetIpGlobal(context)
        }
    }

    private fun requestOutNetIpCn(context: Context) {
        Logger.info(TAG, "start requestOutNetIpCn.")

        NetworkClient.download(
            context = context,
            path = CN_IP_URL,
            params = null,
            callback = { result ->
                when (result) {
                    is ApiResult.Success -> {
                        // A missing "cip" field yields an empty string, which is still reported
                        // through onGetIp as a success.
                        NetToolManager.mIp = JSONObject(result.data).optString("cip", "")
                        writeIpToFile()
                    }
                    is ApiResult.Failure -> {
                        // Failure of a fallback ends the chain with no further retry.
                        callback?.onGetIpFailure()
                    }
                }
            },
            baseUrlType = NetworkConfig.BaseUrlType.BASE_URL_OUT_API
        )
    }

    private fun requestOutNetIpGlobal(context: Context) {
        Logger.info(TAG, "start requestOutNetIpGlobal.")

        NetworkClient.download(
            context = context,
            path = GLOBAL_IP_URL,
            params = null,
            callback = { result ->
                when (result) {
                    is ApiResult.Success -> {
                        // The global service's whole response body is taken as the address, with
                        // no parsing or trimming.
                        NetToolManager.mIp = result.data
                        writeIpToFile()
                    }
                    is ApiResult.Failure -> {
                        callback?.onGetIpFailure()
                    }
                }
            },
            baseUrlType = NetworkConfig.BaseUrlType.BASE_URL_OUT_API
        )
    }

    private fun writeIpToFile() {
        Logger.info(TAG, "writeIpToFile...")
        // Reports whatever mIp holds at this moment, so mIp must be assigned first, as each
        // success branch does.
        callback?.onGetIp(ip = NetToolManager.mIp)
    }

    /**
     * request get ip from plat
     * @param context
     */
    fun getIp(context: Context) {
        Logger.info(TAG, "Start get IP.")

        // Refreshed before the params are built, so requestUUID below carries a new session id for
        // each lookup.
        DeviceUtils.refreshSessionId()

        Logger.info(TAG, "requestPlatIp: start to requestPlatIp.")

        // 检测网络
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Logger.warn(TAG, "requestPlatIp: please check network first.")
            // With no network the lookup fails at once, without trying the fallback services.
            callback?.onGetIpFailure()
            return
        }

        val map = mutableMapOf<String, String>()
        map["deviceId"] = DeviceUtils.getDeviceId(context)
        map["clientPlat"] = DeviceUtils.platform
        map["phoneModel"] = DeviceUtils.deviceModelInfo
        map["requestUUID"] = DeviceUtils.getSessionId()

        NetworkClient.request(
            context = context,
            path = IP_API_PATH,
            params = map,
            callback = { result ->
                when (result) {
                    is ApiResult.Success -> {
                        // The platform returns the address in the "reason" field of its response.
                        NetToolManager.mIp = JsonUtils.optString(result.data, "reason")
                        writeIpToFile()
                    }
                    is ApiResult.Failure -> {
                        // Any platform failure hands off to the regional fallback, which then
                        // reports its own success or failure.
                        selectOutNetRequest(context = context)
                    }
                }
            },
            baseUrlType = NetworkConfig.BaseUrlType.BASE_URL_DATA_API
        )
    }

    fun setCallback(callback: IpCallback?) {
        this.callback = callback
    }
}
