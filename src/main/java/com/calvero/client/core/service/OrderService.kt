/*
 * Creates orders on the server and recovers PayInfo for later reporting. createOrder rejects a
 * call made while an earlier one is pending and less than DUPLICATE_WINDOW_MS old, using a flag
 * and timestamp in the companion that every instance shares. It then posts the parameters from
 * buildOrderParamMap to function/trade/create and hands the parsed OrderResult or an error code to
 * the OrderCallBack. resolvePayInfo prefers the PayInfo cached under an orderId and reports each
 * miss through reportErrorEvent.
 */
package com.calvero.client.core.service

import android.app.Activity
import com.calvero.client.api.callback.PayCallBack
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.utils.PlatInfo
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.utils.LogFileUtils
import com.calvero.common.utils.NtLog
import platform.SdkSettings
import sdk.config.ConfigResolver
import sdk.config.ParamsBuilder
import model.OrderResult
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 订单服务.
 *
 * 负责下单 (CPO) 流程: 构建订单参数、防重窗口控制、回调下单结果,
 * 以及按 orderId 从缓存恢复支付信息与缺失上报.
 */
class OrderService {

    /** 创建订单: 构建参数并发起请求, 重复下单回传 2070, 异常回传 2010. */
    fun createOrder(functionId: Int,
                    authType: String,
                    mActivity: Activity,
                    cpUid: Long,
                    uid: Long,
                    payInfo: PayInfo,
                    orderCallBack: OrderCallBack?,
                    payCallBack: PayCallBack?,
                    params: String?) {
        NtLog.info(LogFileUtils.getLineInfo("os") + "CPO|", true)
        try {
            NtLog.info("b|", true)
            // startTimeMillis starts at class load, but the flag starts false, so the first call
            // is never rejected.
            val diff = System.currentTimeMillis() - startTimeMillis
            // 防重复窗口：避免短时间内重复下单
            if (isCreatingOrder.get() && diff <= DUPLICATE_WINDOW_MS) {
                sendOrderResult(orderCallBack, payInfo, 2070)
                LogFileUtils.recordFailure(false)
                return
            }
            NtLog.info("p|", true)
            // The flag and its time are set before the request is sent, so a call arriving while
            // it is set and within the window is rejected. The result clears the flag.
            isCreatingOrder.set(true)
            startTimeMillis = System.currentTimeMillis()

            val paramsMap = buildOrderParamMap(
                functionId, authType, cpUid, uid, payInfo, params
            )
            NetworkClient.post(mActivity, "function/trade/create", paramsMap, { result ->
                isCreatingOrder.set(false)
                // On success result.data is parsed into an OrderResult and passed on as is; on
                // failure only the server's errorCode reaches the callback.
                when (result) {
                    is ApiResult.Success -> {
                        val orderResult = ConfigResolver.parseOrderResult(result.data)
                        orderCallBack?.onOrderResult(payInfo, orderResult)
                    }
                    is ApiResult.Failure -> {
                        NtLog.debug("CPO|fail " + result.errorCode)
                        sendOrderResult(orderCallBack, payInfo, result.errorCode)
                    }
                }
            }, true)
        } catch (e: Exception) {
            // An exception while building parameters or starting the request is reported as code
            // 2010 instead of propagating.
            NtLog.error("[OrderService]", "createPlatOrder Exception ", e.toString())
            sendOrderResult(orderCallBack, payInfo, 2010)
        }
    }

    /**
     * Builds a result carrying only the code; with a null callback the outcome is dropped.
     */
    private fun sendOrderResult(orderCallBack: OrderCallBack?, payInfo: PayInfo, code: Int) {
        val payResult = OrderResult().apply {
            this.code = code
        }
        orderCallBack?.onOrderResult(payInfo, payResult)
    }
    /** 解析支付信息: 优先按 orderId 从缓存取, 取不到时返回传入的 payInfo. */
    fun resolvePayInfo(activity: Activity, payInfo: PayInfo?, orderId: String?, params: String? = ""): PayInfo? {
        // Both fallbacks return the caller's payInfo, which may itself be null, and each sends an
        // error event first.
        if (orderId.isNullOrEmpty()) {
            NtLog.error(TAG, "orderId is null or empty, skip logGooglePurchase")
            reportErrorEvent(activity, "orderId is null or empty, skip logGooglePurchase", params)
            return payInfo
        }

        val cachePayInfo = PayInfoCacheManager.getPayInfo(orderId)
        if (cachePayInfo == null) {
            NtLog.info(TAG, "Not found payInfo in cache, orderId: $orderId")
            reportErrorEvent(activity, "Not found payInfo in cache", params, orderId)
            return payInfo
        }
        return cachePayInfo
    }

    /** 上报错误事件到服务端 (pout/order/report/error/event). */
    private fun reportErrorEvent(activity: Activity, message: String, params: String? = "", orderId: String? = "") {
        // Parameters follow the order-request layout: channel, device and token groups, then
        // orderId, errorMsg and extMsg, with the sign added last.
        val paramsMap = linkedMapOf<String, Any>()
        ParamsBuilder.addChannelParams(paramsMap)
        ParamsBuilder.addDeviceParams(paramsMap)
        ParamsBuilder.addTokenParams(paramsMap, SdkSettings.accessToken, SdkSettings.uid)
        ParamsBuilder.putIfNotEmpty(paramsMap, "orderId", orderId)
        ParamsBuilder.putIfNotEmpty(paramsMap, "errorMsg", message)
        ParamsBuilder.putIfNotEmpty(paramsMap, "extMsg", params)
        ParamsBuilder.addEncodedSign(paramsMap)
        // Both outcomes are ignored, so a failed report is neither retried nor surfaced to the
        // caller.
        NetworkClient.post(activity, "pout/order/report/error/event", paramsMap, {
            when (it) {
                is ApiResult.Failure -> {}
                is ApiResult.Success -> {}
            }
        })
    }

    companion object {
        private const val TAG = "[OrderService]"

        const val DUPLICATE_WINDOW_MS = 2000

        /**
         * Kept in the companion, so the duplicate window spans every OrderService instance.
         */
        @Volatile
        private var startTimeMillis = System.currentTimeMillis()
        private val isCreatingOrder = AtomicBoolean(false)

        /** 组装订单参数: 渠道/商品/角色/区服/回调地址等 + 渠道与签名参数. */
        private fun buildOrderParamMap(functionId: Int,
                                       authType: String,
                                       cpUid: Long,
                                       uid: Long,
                                       payInfo: PayInfo,
                                       params: String?,
        ): Map<String, Any> {
            // The linked map keeps insertion order: order fields first, then channel, device and
            // token groups, the optional packageChannels, and the sign last, after every other
            // parameter is present.
            val paramsMap = linkedMapOf<String, Any>()
            ParamsBuilder.putIfNotEmpty(paramsMap, "cpUid", cpUid.toString())
            ParamsBuilder.putIfNotEmpty(paramsMap, "roleId", payInfo.roleId)
            ParamsBuilder.putIfNotEmpty(paramsMap, "roleName", payInfo.roleName)
            ParamsBuilder.putIfNotEmpty(paramsMap, "goodsId", payInfo.productId)
            ParamsBuilder.putIfNotEmpty(paramsMap, "payDescription", payInfo.productDesc)
            ParamsBuilder.putIfNotEmpty(paramsMap, "serverId", payInfo.serverId)
            ParamsBuilder.putIfNotEmpty(paramsMap, "serverName", payInfo.serverName)
            ParamsBuilder.putIfNotEmpty(paramsMap, "areaId", payInfo.zoneId)
            ParamsBuilder.putIfNotEmpty(paramsMap, "currencyName", payInfo.currencyName)
            ParamsBuilder.putIfNotEmpty(paramsMap, "cpOrderId", payInfo.gameTradeNo)
            ParamsBuilder.putIfNotEmpty(paramsMap, "functionId", functionId.toString())
            ParamsBuilder.putIfNotEmpty(paramsMap, "authType", authType)
            ParamsBuilder.putIfNotEmpty(paramsMap, "notifyCpUrl", payInfo.gameCallbackUrl)
            ParamsBuilder.putIfNotEmpty(paramsMap, "extInfo", params)
            ParamsBuilder.putIfNotEmpty(paramsMap, "cpExtInfo", payInfo.customInfo)
            ParamsBuilder.addChannelParams(paramsMap)
            ParamsBuilder.addDeviceParams(paramsMap)
            // Here the uid comes from the caller, whereas reportErrorEvent passes SdkSettings.uid.
            ParamsBuilder.addTokenParams(paramsMap, SdkSettings.accessToken, uid.toString())
            val packageChannels = PlatInfo.channelName
            if (hasMultipleChannels(packageChannels)) {
                ParamsBuilder.putIfNotEmpty(paramsMap, "packageChannels", packageChannels)
            }
            ParamsBuilder.addEncodedSign(paramsMap)
            return paramsMap
        }

        /** 判断渠道名是否为多渠道串 (按 ; 或 , 拆分并去掉末尾空段后大于 1 段为真). */
        private fun hasMultipleChannels(channelName: String): Boolean {
            // Examples: "a;b" gives [a, b], size 2, true; "a;" gives [a, ""] and the trailing
            // empty piece is dropped, size 1, false; "a;;b" keeps the inner empty piece, size 3,
            // true; "" ends up empty, false.
            return channelName
                .split(Regex("[;,]"))
                .dropLastWhile { it.isEmpty() }
                .size > 1
        }
    }
}
