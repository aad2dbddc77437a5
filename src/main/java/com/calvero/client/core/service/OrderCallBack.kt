/*
 * Receives the PayInfo of an order request together with its OrderResult.
 */
package com.calvero.client.core.service

import com.calvero.client.api.entity.PayInfo
import model.OrderResult

fun interface OrderCallBack {
    fun onOrderResult(payInfo: PayInfo, result: OrderResult)
}
