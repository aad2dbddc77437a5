/*
 * Declares purchasing: pay starts a payment for one PayInfo, and querySkuDetails looks up details
 * for a list of product ids; both report through optional callbacks.
 */
package com.calvero.client.api

import android.app.Activity
import com.calvero.client.api.callback.PayCallBack
import com.calvero.client.api.callback.SkuDetailCallback
import com.calvero.client.api.entity.PayInfo

interface IPay {

    /**
     * 拉起支付
     */
    fun pay(activity: Activity, data: PayInfo, cb: PayCallBack?)

    /**
     * 查询商品信息
     */
    fun querySkuDetails(
        activity: Activity,
        productIds: List<String>,
        skuTypeName: String?,
        orderId: String?,
        callback: SkuDetailCallback?
    )
}
