/*
 * Reports a payment's outcome through five methods: success, failure, cancel, progress and any
 * other state. Each method receives the same nullable PayInfo and PayResult pair.
 */
package com.calvero.client.api.callback

import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.entity.PayResult

interface PayCallBack {
    fun onPaySuccess(payInfo: PayInfo?, payResult: PayResult?)
    fun onPayFail(payInfo: PayInfo?, payResult: PayResult?)
    fun onPayCancel(payInfo: PayInfo?, payResult: PayResult?)
    fun onPayProgress(payInfo: PayInfo?, payResult: PayResult?)
    fun onPayOthers(payInfo: PayInfo?, payResult: PayResult?)
}
