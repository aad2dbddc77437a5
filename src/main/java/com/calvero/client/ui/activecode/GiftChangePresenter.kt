package com.calvero.client.ui.activecode

import android.content.Context
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.mvp.BasePresenter
import com.calvero.client.ui.mvp.MvpView
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.utils.NtLog
import platform.ApiUrls
import platform.SdkSettings
import sdk.config.ParamsBuilder

/**
 * Exchanges a gift code for the logged-in user and answers the callback that openGiftChange left
 * in LoginCodeCallbackHolder: 200 with the server's result, or the server's error code.
 */
class GiftChangePresenter : BasePresenter<MvpView, Any>() {

    /**
     * An empty code is refused with a message before any request is made.
     */
    fun exchange(context: Context, code: String, customParams: String) {
        if (code.isEmpty()) {
            view?.showMessage(RUtil.getString(context, "string_gift_change_empty_tip"))
            return
        }
        val params = mutableMapOf<String, Any?>()
        ParamsBuilder.addDeviceParams(params)
        ParamsBuilder.addChannelParams(params)
        ParamsBuilder.addTokenParams(params, SdkSettings.accessToken, SdkSettings.uid)
        ParamsBuilder.putIfNotEmpty(params, "code", code)
        ParamsBuilder.putIfNotEmpty(params, "customParams", customParams)
        ParamsBuilder.addSign(params)
        view?.showLoading()
        NetworkClient.request(context, ApiUrls.PATH_ACTIVATION_EXCHANGE, params) { result ->
            view?.hideLoading()
            val callback = LoginCodeCallbackHolder.getCallback()
            when (result) {
                is ApiResult.Success -> callback?.onGenericCallBack(200, customParams, result.data.toString())
                is ApiResult.Failure -> {
                    NtLog.error(LOG_TAG, "gift exchange failed: ${result.errorCode}")
                    view?.showMessage(result.reason)
                    callback?.onGenericCallBack(result.errorCode, customParams, result.reason)
                }
            }
        }
    }
}
