package com.calvero.client.iap

/**
 * 接收渠道商品信息的回调
 */
interface ChannelProductCallback {
    /**
     * 成功获取到渠道商品信息的回调
     * @param channelProductInfo 渠道商品信息
     * @param code 结果码
     */
    fun onGetChannelProductInfo(code: Int, channelProductInfo: ChannelProductInfo)

    /**
     * 获取渠道商品信息失败的回调
     */
    fun onGetChannelProductFailed(code: Int, msg: String?)
}
