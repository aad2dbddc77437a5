/*
 * Holds the three text values that IapManager reads from the channel goods query: channel goods
 * id, goods id and currency price. Each starts as an empty string and is reached through plain
 * getters and setters.
 */
package com.calvero.client.iap

/**
 * 渠道商品信息
 */
class ChannelProductInfo {
    private var channelGoodsId = ""
    private var goodsId = ""
    private var currencyPrice = ""

    fun getChannelGoodsId(): String {
        return this.channelGoodsId
    }

    fun setChannelGoodsId(channelGoodsId: String) {
        this.channelGoodsId = channelGoodsId
    }

    fun getGoodsId(): String {
        return goodsId
    }

    fun setGoodsId(goodsId: String) {
        this.goodsId = goodsId
    }

    fun getCurrencyPrice(): String {
        return currencyPrice
    }

    fun setCurrencyPrice(currencyPrice: String) {
        this.currencyPrice = currencyPrice
    }
}
