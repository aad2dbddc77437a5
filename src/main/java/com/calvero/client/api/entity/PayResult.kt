/*
 * Holds the outcome of a recharge and renders it as a flat JSON object string. The six-argument
 * constructor delegates to the three-argument one, then sets the trade and channel fields. toJson
 * passes the six fields in a fixed order through addField, which writes every value as a quoted
 * JSON string, the integer code included.
 */
package com.calvero.client.api.entity

import android.text.TextUtils
import org.json.JSONObject

/**
 * 充值结果bean
 */
class PayResult {
    var code: Int = 0// 状态
    var msg: String = ""// 信息
    var gameTradeNo: String = ""// 游戏订单号
    var tradeNo: String? = ""// 商户订单号
    var channelId: String? = ""// 渠道标识码
    var channelMsg: String? = ""// 渠道信息

    /**
     * 构造方法
     */
    constructor(code: Int, msg: String, gameTradeNo: String) {
        this.code = code
        this.msg = msg
        this.gameTradeNo = gameTradeNo
    }

    /**
     * 构造方法(包含所有参数)
     */
    constructor(code: Int, msg: String, gameTradeNo: String, tradeNo: String?, channelId: String?, channelMsg: String?) : this(code, msg, gameTradeNo) {
        this.tradeNo = tradeNo
        this.channelId = channelId
        this.channelMsg = channelMsg
    }

    /**
     * 转换成json格式
     */
    fun toJson(): String {
        val buffer = StringBuilder()
        buffer.append("{")
        addField(buffer, "code", code.toString())
        addField(buffer, "msg", msg)
        addField(buffer, "gameTradeNo", gameTradeNo)
        addField(buffer, "tradeNo", tradeNo)
        // channelId is written under the key channelCode, so readers of this JSON must use that
        // name.
        addField(buffer, "channelCode", channelId)
        addField(buffer, "channelMsg", channelMsg)
        // The six fields always leave a trailing comma, and this removes it. For example, code 1,
        // msg "ok", gameTradeNo "g1" and null others give
        // {"code":"1","msg":"ok","gameTradeNo":"g1","tradeNo":"","channelCode":"","channelMsg":""}.
        if (buffer.length > 1) {
            buffer.deleteCharAt(buffer.length - 1)
        }
        buffer.append("}")
        return buffer.toString()
    }

    /**
     * 添加字段
     */
    private fun addField(buffer: StringBuilder, fieldName: String, value: String?) {
        // Null and empty values both become an empty string value, so every key is always present.
        if (!TextUtils.isEmpty(value)) {
            buffer.append("\"")
            buffer.append(fieldName)
            // JSONObject.quote wraps its result in quotes, and the next line strips them because
            // the quotes are written around it separately.
            buffer.append("\":\"")
            // Quotes, backslashes and control characters are escaped as JSON needs.
            buffer.append(JSONObject.quote(value).drop(1).dropLast(1))
            buffer.append("\"")
            buffer.append(",")
        } else {
            buffer.append("\"")
            buffer.append(fieldName)
            buffer.append("\":\"")
            buffer.append("\"")
            buffer.append(",")
        }
    }



}
