/*
 * Serializable cache entry that pairs an order id with its PayInfo and creation time, and reports
 * itself expired after three days.
 */
package com.calvero.client.core.entity

import com.calvero.client.api.entity.PayInfo

import java.io.Serializable

/**
 * 支付信息缓存，自动过期
 */
data class PayInfoCache(
    val orderId: String,
    val payInfo: PayInfo,
    val createTime: Long
) : Serializable {

    companion object {
        private const val serialVersionUID = -8160504415647529804L
        /**
         * 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms.
         */
        const val EXPIRE_DURATION_MS = 3 * 24 * 60 * 60 * 1000L
    }

    fun isExpired(): Boolean {
        // 订单有效时长有限，进行校验
        val now = System.currentTimeMillis()
        // The test is strictly greater, so an entry exactly three days old still counts as valid.
        return now - createTime > EXPIRE_DURATION_MS
    }
}
