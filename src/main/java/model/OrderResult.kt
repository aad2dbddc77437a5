package model

/**
 * The platform's answer to an order creation (function/trade/create). code 0 is success.
 */
class OrderResult {
    var code: Int = 0
    /** The platform order id. */
    var tradeNo: String? = null
    var channelTradeNo: String? = null
    var extInfo: String? = null

    /** The platform order id, written as [tradeNo]. */
    val orderId: String?
        get() = tradeNo
}
