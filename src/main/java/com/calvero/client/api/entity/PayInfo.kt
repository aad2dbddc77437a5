/*
 * Describes one payment order: product, price and quantity, role and server, and the trade numbers
 * of game, platform and channel. parseJson fills every field from a JSONObject through JSONUtils,
 * reading the three amounts as doubles and the quantity as an int. toString prints all fields in
 * declaration order with string values quoted. productId, roleId, roleName and gameTradeNo have
 * private setters, so outside code changes them only through explicit setter methods that take
 * non-null strings.
 */
package com.calvero.client.api.entity

import com.calvero.client.api.utils.JSONUtils
import org.json.JSONObject

class PayInfo {
    var uid: String? = null // 用户ID
    /**
     * Starts as an empty string rather than null, like roleId and roleName, so an unset value
     * prints as '' instead of 'null'.
     */
    var productId: String? = "" // 道具ID
        private set
    var productName: String? = null // 道具名称
    var productType: String? = null // 道具类型
    var productDesc: String? = null // 道具描述
    var productUnit: String? = null // 道具单位
    /**
     * Price, quantity and totals are stored independently; the class derives none from another, so
     * a unit price of 6.0 and quantity of 5 sit beside whatever totalAmount was set.
     */
    var productUnitPrice: Double = 0.0 // 道具单价
    var productQuantity: Int = 0 // 道具数量
    var totalAmount: Double = 0.0 // 道具总价
    var payAmount: Double = 0.0 // 充值金额
    var currencyName: String? = null // 货币币种
    var roleId: String? = "" // 角色ID
        private set
    var roleKey: String? = null // 平台帐号对角色做的唯一标识
    var roleName: String? = "" // 角色名称
        private set
    var roleLevel: String? = null // 角色等级
    var roleVipLevel: String? = null // 角色VIP等级
    var serverId: String? = null // 游戏服务器ID
    var serverName: String? = null // 游戏服务器名称
    var zoneId: String? = null // 游戏区号
    var partyName: String? = null // 公会名称
    var virtualCurrencyBalance: String? = null // 虚拟币余额
    var customInfo: String? = null // 透传字段
    var gameTradeNo: String? = null // 游戏自己生成的订单号
        private set
    var gameCallbackUrl: String? = null // 游戏回调地址
    var additionalParams: String? = null // 附加参数
    var platTradeNo: String? = null // 平台订单号
    var channelTradeNo: String? = null // 渠道订单号
    var channelProductId: String? = null

    /**
     * Public route to the privately set property; the non-null parameter means Kotlin callers
     * cannot clear it, while parseJson may still store whatever JSONUtils.getString returns.
     */
    fun setProductId(productId: String) {
        this.productId = productId
    }

    fun setRoleId(roleId: String) {
        this.roleId = roleId
    }

    fun setRoleName(roleName: String) {
        this.roleName = roleName
    }

    fun setGameTradeNo(gameTradeNo: String) {
        this.gameTradeNo = gameTradeNo
    }

    /**
     * Wraps string fields in single quotes and leaves numbers bare, so a null string prints as
     * 'null' and a zero amount prints as 0.0.
     */
    override fun toString(): String {
        return "PayInfo{" +
                "uid='" + uid + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productType='" + productType + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", productUnit='" + productUnit + '\'' +
                ", productUnitPrice=" + productUnitPrice +
                ", productQuantity=" + productQuantity +
                ", totalAmount=" + totalAmount +
                ", payAmount=" + payAmount +
                ", currencyName='" + currencyName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleKey='" + roleKey + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleVipLevel='" + roleVipLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", partyName='" + partyName + '\'' +
                ", virtualCurrencyBalance='" + virtualCurrencyBalance + '\'' +
                ", customInfo='" + customInfo + '\'' +
                ", gameTradeNo='" + gameTradeNo + '\'' +
                ", gameCallbackUrl='" + gameCallbackUrl + '\'' +
                ", additionalParams='" + additionalParams + '\'' +
                ", platTradeNo='" + platTradeNo + '\'' +
                ", channelTradeNo='" + channelTradeNo + '\'' +
                ", channelProductId='" + channelProductId + '\'' +
                '}'
    }

    companion object {
        /**
         * Assigns every field from keys that match the property names one for one; the companion
         * can write the four privately set properties directly. Missing keys leave whatever
         * default the JSONUtils helpers return.
         */
        fun parseJson(jsonObject: JSONObject): PayInfo {
            val payInfo = PayInfo()
            payInfo.uid = JSONUtils.getString(jsonObject, "uid")
            payInfo.productId = JSONUtils.getString(jsonObject, "productId")
            payInfo.productName = JSONUtils.getString(jsonObject, "productName")
            payInfo.productType = JSONUtils.getString(jsonObject, "productType")
            payInfo.productDesc = JSONUtils.getString(jsonObject, "productDesc")
            payInfo.productUnit = JSONUtils.getString(jsonObject, "productUnit")
            // Numeric fields use the typed helpers so the values match the Double and Int property
            // types.
            payInfo.productUnitPrice = JSONUtils.getDouble(jsonObject, "productUnitPrice")
            payInfo.productQuantity = JSONUtils.getInt(jsonObject, "productQuantity")
            payInfo.totalAmount = JSONUtils.getDouble(jsonObject, "totalAmount")
            payInfo.payAmount = JSONUtils.getDouble(jsonObject, "payAmount")
            payInfo.currencyName = JSONUtils.getString(jsonObject, "currencyName")
            payInfo.roleId = JSONUtils.getString(jsonObject, "roleId")
            payInfo.roleKey = JSONUtils.getString(jsonObject, "roleKey")
            payInfo.roleName = JSONUtils.getString(jsonObject, "roleName")
            payInfo.roleLevel = JSONUtils.getString(jsonObject, "roleLevel")
            payInfo.roleVipLevel = JSONUtils.getString(jsonObject, "roleVipLevel")
            payInfo.serverId = JSONUtils.getString(jsonObject, "serverId")
            payInfo.serverName = JSONUtils.getString(jsonObject, "serverName")
            payInfo.zoneId = JSONUtils.getString(jsonObject, "zoneId")
            payInfo.partyName = JSONUtils.getString(jsonObject, "partyName")
            payInfo.virtualCurrencyBalance =
                JSONUtils.getString(jsonObject, "virtualCurrencyBalance")
            payInfo.customInfo = JSONUtils.getString(jsonObject, "customInfo")
            payInfo.gameTradeNo = JSONUtils.getString(jsonObject, "gameTradeNo")
            payInfo.gameCallbackUrl = JSONUtils.getString(jsonObject, "gameCallbackUrl")
            payInfo.additionalParams = JSONUtils.getString(jsonObject, "additionalParams")
            payInfo.platTradeNo = JSONUtils.getString(jsonObject, "platTradeNo")
            payInfo.channelTradeNo = JSONUtils.getString(jsonObject, "channelTradeNo")
            payInfo.channelProductId = JSONUtils.getString(jsonObject, "channelProductId")
            return payInfo
        }
    }
}
