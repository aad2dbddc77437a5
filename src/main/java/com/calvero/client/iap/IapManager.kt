/*
 * Runs one channel purchase. getChannelGoodInfo asks the server for the channel product that
 * matches a game product. registerPayCallBack stores the game's PayCallBack and installs a
 * PayListener on HeroSdk, and createPlatOrder creates a platform order whose result code decides
 * whether the HeroSdk pay starts. On success, startChannelPay builds the OrderInfo and RoleInfo
 * the SDK needs and calls pay, and the outcome comes back through PayListener as a PayResult. The
 * payCallBack field is shared by every path, so until registerPayCallBack has run, all failures
 * and outcomes reach no one.
 */
package com.calvero.client.iap

import android.app.Activity
import android.content.Context
import com.herosdk.HeroSdk
import com.herosdk.bean.OrderInfo
import com.herosdk.bean.RoleInfo
import com.herosdk.listener.IPayListener
import com.calvero.client.api.callback.PayCallBack
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.entity.PayResult
import com.calvero.client.api.utils.RUtil
import com.calvero.client.core.service.OrderService
import com.calvero.client.hero.inner.HeroUtil
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.ui.ToastUtils
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.Logger
import sdk.config.ParamsBuilder
import model.OrderResult
import org.json.JSONObject
import platform.ApiUrls
import platform.SdkSettings

internal class IapManager {

    /**
     * Set only by registerPayCallBack; every report goes through a null-safe call, so nothing is
     * delivered while it is null.
     */
    private var payCallBack: PayCallBack? = null

    /**
     * A null json yields null, which getChannelGoodInfo reports as failure 8010.
     */
    private fun parseChannelProductInfo(json: JSONObject?): ChannelProductInfo? {
        if (json == null) {
            return null
        }
        val productInfo = ChannelProductInfo()
        productInfo.setChannelGoodsId(JsonUtils.optString(json, "channelGoodsId"))
        productInfo.setGoodsId(JsonUtils.optString(json, "goodsId"))
        productInfo.setCurrencyPrice(JsonUtils.optString(json, "currencyPrice"))
        return productInfo
    }

    /**
     * 查询hero渠道的商品信息
     */
    fun getChannelGoodInfo(context: Context, payInfo: PayInfo, callback: ChannelProductCallback) {
        // All request parameters go into one mutable map, and addSign is called last, after the
        // device, channel, goods and token entries.
        val payParams = mutableMapOf<String, Any>()
        ParamsBuilder.addDeviceParams(payParams)
        ParamsBuilder.addChannelParams(payParams, false)
        ParamsBuilder.putIfNotEmpty(payParams, "goodsId", payInfo.productId)
        ParamsBuilder.addTokenParams(payParams, SdkSettings.accessToken, SdkSettings.uid)
        ParamsBuilder.addSign(payParams)

        // The context must be an Activity, or this cast throws before any request is sent.
        LoadingUtils.showLoading(context as Activity)

        NetworkClient.request(context, "pout/info/getChannelGoodsInfo", payParams, { result ->
            LoadingUtils.dismiss(context)
            // The loading dialog is dismissed before either branch runs, so it closes on every
            // result.
            when (result) {
                is ApiResult.Success<*> -> {
                    // The safe cast turns data that is not a JSONObject into null, which is
                    // reported as failure 8010 rather than throwing.
                    val channelProductInfo = parseChannelProductInfo(result.data as? JSONObject)
                    if (channelProductInfo != null) {
                        callback.onGetChannelProductInfo(200, channelProductInfo)
                    } else {
                        callback.onGetChannelProductFailed(
                                8010,
                                "Pay failed : Incoming goods are not supported in this channel."
                        )
                    }
                }
                is ApiResult.Failure -> callback.onGetChannelProductFailed(result.errorCode, result.reason)
            }
        })
    }

    /**
     * 注册支付回调
     */
    fun registerPayCallBack(
            payInfo: PayInfo,
            channelProductInfo: ChannelProductInfo,
            callBack: PayCallBack?
    ) {
        // A later registration replaces both the callback and the SDK listener, so only the most
        // recent payInfo receives results.
        this.payCallBack = callBack
        HeroSdk.getInstance().setPayListener(PayListener(payInfo, this))
    }

    /**
     * 获取订单
     */
    fun createPlatOrder(
            activity: Activity,
            loginType: String,
            cpUid: Long,
            uid: Long,
            originPayInfo: PayInfo
    ) {
        // Only exceptions thrown while starting createOrder are caught here; the order result
        // itself arrives later through onCreateOrderResult.
        try {
            LoadingUtils.showLoading(activity)
            OrderService().run {
                createOrder(6, loginType, activity, cpUid, uid, originPayInfo, { info, result -> onCreateOrderResult(activity, uid, info, result) }, null, "")
            }
        } catch (e: Exception) {
            Logger.error(TAG, "createPlatOrder Exception ", e.toString())
            // A thrown exception is reported as 2010, using the game trade number or an empty
            // string.
            val payResult = PayResult(
                    2010,
                    "Pay failed : Create order failed",
                    originPayInfo.gameTradeNo ?: ""
            )
            payCallBack?.onPayFail(originPayInfo, payResult)
        }
    }

    private fun onCreateOrderResult(activity: Activity, uid: Long, info: PayInfo, result: OrderResult) {
        Logger.info("create order finished, prepare hero pay method")
        val code = result.code
        Logger.info(TAG, "Get create order result:$code")
        // Dismissed before the branch, so every result code closes the loading dialog.
        LoadingUtils.dismiss(activity)
        when (code) {
            -4 -> {
                ToastUtils.showToast(
                        activity, RUtil.getString(activity, "string_token_error_login_agin_tips_toast")
                )
                HeroSdk.getInstance().logout(activity)
                val payResult = PayResult(2110, "Pay failed", info.gameTradeNo ?: "")
                payCallBack?.onPayFail(info, payResult)
            }
            0 -> {
                // Code 0 stores the order id before logging, so the "bdc" monitor sees the
                // platform trade number. info is then passed as both pay infos, so the writes in
                // startChannelPay land on this same object.
                info.platTradeNo = result.orderId
                HeroUtil.logStartPurchase(info)
                startChannelPay(activity, uid, info, info, result)
            }
            else -> {
                // Any other code is passed through unchanged as the PayResult code.
                val payResult = PayResult(code, "Pay failed", info.gameTradeNo ?: "")
                payCallBack?.onPayFail(info, payResult)
            }
        }
    }

    /**
     * 开启支付流程
     */
    private fun startChannelPay(
            activity: Activity,
            uid: Long,
            payInfo: PayInfo,
            originalPayInfo: PayInfo,
            result: OrderResult
    ) {
        Logger.info("Created plat sdk order successfully, start to channel pay.")
        // Writes uid and platTradeNo onto originalPayInfo, which onCreateOrderResult passes as the
        // same object as payInfo.
        originalPayInfo.uid = uid.toString()
        originalPayInfo.platTradeNo = result.orderId
        // 渠道内部recharge所需的orderInfo参数
        val orderInfo = OrderInfo()
        orderInfo.setCpOrderId(result.orderId)
        orderInfo.setGoodsId(payInfo.channelProductId)
        orderInfo.setExtraParams(payInfo.customInfo)
        // The callback URL joins the safe API base URL with the trade callback path, and
        // NetworkClient resolves the result.
        orderInfo.setCallbackUrl(NetworkClient.resolveUrl(ApiUrls.safeApiBaseUrl + ApiUrls.getTradeCallbackPath(6)))
        // recharge所需的roleInfo参数
        try {
            // Role fields are copied from payInfo onto the SDK bean through Kotlin property
            // syntax.
            val roleInfo = RoleInfo().apply {
                serverId = payInfo.serverId
                serverName = payInfo.serverName
                roleId = payInfo.roleId
                roleName = payInfo.roleName
                roleLevel = payInfo.roleLevel
                vipLevel = payInfo.roleVipLevel

                // The balance must be integer text; other text fails the pay in the catch below.
                val virtualCurrencyBalance = payInfo.virtualCurrencyBalance
                if (!virtualCurrencyBalance.isNullOrEmpty()) {
                    balanceLevelOne = virtualCurrencyBalance.toLong()
                }
            }
            val additionalParams = payInfo.additionalParams
            if (!additionalParams.isNullOrEmpty()) {
                val paramsJson = JSONObject(additionalParams)
                // optLong returns 0 when "balanceTwo" is missing or not numeric, while
                // {"balanceTwo":"15"} gives 15.
                roleInfo.balanceLevelTwo = paramsJson.optLong("balanceTwo")
            }
            roleInfo.partyName = payInfo.partyName
            // Malformed additionalParams throws before this call, so pay is not started and the
            // failure is reported.
            HeroSdk.getInstance().pay(activity, orderInfo, roleInfo)
        } catch (e: Exception) {
            e.printStackTrace()
            // The exception message is appended to the text, and the failure is reported as code
            // 2000.
            payCallBack?.onPayFail(payInfo, PayResult(2000, "Pay failed : " + e.message, payInfo.gameTradeNo ?: ""))
        }

    }


    /**
     * Keeps the PayInfo from registration but reads manager.payCallBack only when a result
     * arrives, so a callback replaced after registration still receives it.
     */
    private class PayListener(private val payInfo: PayInfo, private val manager: IapManager) : IPayListener {
        override fun onSuccess(heroSdkOrderId: String, cpOrderId: String, extraParams: String) {
            // Stores both order ids before logging, so the monitors see the platform and channel
            // trade numbers.
            payInfo.platTradeNo = cpOrderId
            payInfo.channelTradeNo = heroSdkOrderId
            HeroUtil.logHeroPurchase(payInfo)
            val payResult = PayResult(
                    200,
                    "Success.", payInfo.gameTradeNo ?: ""
            )
            manager.payCallBack?.onPaySuccess(payInfo, payResult)
        }

        override fun onCancel(cpOrderId: String) {
            // A cancel is reported as 2100 through onPayCancel rather than onPayFail.
            val payResult = PayResult(
                    2100,
                    "Pay canceled",
                    payInfo.gameTradeNo ?: ""
            )
            manager.payCallBack?.onPayCancel(payInfo, payResult)
        }

        override fun onFailed(cpOrderId: String, msg: String) {
            // Uses the SDK's message text with code 2000, the same code as the start-pay exception
            // path.
            val payResult = PayResult(
                    2000,
                    msg,
                    payInfo.gameTradeNo ?: ""
            )
            manager.payCallBack?.onPayFail(payInfo, payResult)
        }
    }

    companion object {
        private const val TAG = "[Hero][IapManager]"
    }
}
