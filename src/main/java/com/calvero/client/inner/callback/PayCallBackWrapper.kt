/*
 * Passes each payment outcome on to the game's PayCallBack, logging the outcome first. Each
 * forwarding call is wrapped so that an exception thrown by the game's handler is logged rather
 * than propagated back to the caller. A null game callback reduces every outcome to a log line.
 */
package com.calvero.client.inner.callback

import com.calvero.client.api.callback.PayCallBack
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.entity.PayResult
import com.calvero.client.inner.DataMonitor
import com.calvero.common.utils.Logger

/**
 * The game callback is fixed at construction, unlike the exit and kick wrappers, which take theirs
 * through a setter.
 */
class PayCallBackWrapper(
    private val gameCallback: PayCallBack?,
    private val dataMonitors: List<DataMonitor?>
) : PayCallBack {

    override fun onPayCancel(payInfo: PayInfo?, payResult: PayResult?) {
        try {
            Logger.info("pay canceled, begin to call game callback")
            gameCallback?.onPayCancel(payInfo, payResult)
        } catch (e: Exception) {
            Logger.error(UNKNOWN_EXCEPTION_MSG, e)
        }
    }

    override fun onPayFail(payInfo: PayInfo?, payResult: PayResult?) {
        try {
            Logger.info("pay failed, begin to call game callback")
            gameCallback?.onPayFail(payInfo, payResult)
        } catch (e: Exception) {
            Logger.error(UNKNOWN_EXCEPTION_MSG, e)
        }
    }

    override fun onPayOthers(payInfo: PayInfo?, payResult: PayResult?) {
        try {
            Logger.info("pay result is unkown, begin to call game callback")
            gameCallback?.onPayOthers(payInfo, payResult)
        } catch (e: Exception) {
            Logger.error(UNKNOWN_EXCEPTION_MSG, e)
        }
    }

    override fun onPayProgress(payInfo: PayInfo?, payResult: PayResult?) {
        try {
            Logger.info("pay is progressing, begin to call game callback")
            gameCallback?.onPayProgress(payInfo, payResult)
        } catch (e: Exception) {
            Logger.error(UNKNOWN_EXCEPTION_MSG, e)
        }
    }

    override fun onPaySuccess(payInfo: PayInfo?, payResult: PayResult?) {
        try {
            Logger.info("pay success, begin to call game callback")
            gameCallback?.onPaySuccess(payInfo, payResult)
        } catch (e: Exception) {
            Logger.error(UNKNOWN_EXCEPTION_MSG, e)
        }
    }

    companion object {
        /**
         * Shared log text for all five catch blocks.
         */
        private const val UNKNOWN_EXCEPTION_MSG = "catch unexpected exception"
    }

}
