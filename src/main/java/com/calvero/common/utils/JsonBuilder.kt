/*
 * Flattens key/value pairs and RoleInfo, PayInfo and PayResult objects into org.json JSONObjects,
 * and reads a few role fields back out of JSON text. buildJsonObject walks its arguments two at a
 * time. It writes plain values under their keys, but an entity value is expanded into that
 * entity's own field names at the top level and its key is ignored. toJson does the same for a
 * single object. Writes go through JsonUtils into one shared object, so a later pair or entity
 * replaces an earlier value with the same key, and argument order decides which value wins.
 */
package com.calvero.common.utils

import android.text.TextUtils
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.entity.PayResult
import com.calvero.client.api.entity.RoleInfo
import com.calvero.client.api.utils.PlatInfo
import org.json.JSONException
import org.json.JSONObject

/**
 * JSON 构建工具类
 */
object JsonBuilder {

    /**
     * 将可变参数中的键值对转换为 JSONObject
     *
     * @param args 可变参数，按 "键, 值" 成对传入：
     *   - 普通键值对: "key1", "value1", "key2", "value2"
     *   - 值为 RoleInfo/PayInfo/PayResult 实体对象时，自动展开其字段
     *   - 键为 null 的一对会被跳过
     * @return JSONObject
     */
    fun buildJsonObject(vararg args: Any?): JSONObject {
        val jsonObject = JSONObject()

        var i = 0
        // With an odd count, the last key is paired with null. For ("a", "1", "b"), "b" falls to
        // the else branch, where JSONObject.put with a null value stores nothing, so "b" is
        // absent.
        while (i < args.size) {
            val key = args[i]?.toString()
            val value = if (i + 1 < args.size) args[i + 1] else null

            // A null key skips its value too, because the index always advances by two.
            if (key != null) {
                when {
                    value is String -> JsonUtils.putString(jsonObject, key, value)
                    value is Int -> JsonUtils.putInt(jsonObject, key, value)
                    // Here the key is not used. ("role", roleInfo) writes "roleId", "roleName" and
                    // the other fields at the top level, and no "role" key appears.
                    value is RoleInfo -> putRoleInfo(jsonObject, value)
                    value is PayInfo -> putPayInfo(jsonObject, value)
                    value is PayResult -> putPayResult(jsonObject, value)
                    value is JSONObject -> JsonUtils.putJsonObject(jsonObject, key, value)
                    else -> {
                        try {
                            // Values of other types, such as Long, Double, Boolean or JSONArray,
                            // go straight to JSONObject. A non-finite double throws JSONException,
                            // which is logged, and that pair is skipped.
                            jsonObject.put(key, value)
                        } catch (e: JSONException) {
                            Logger.error("when add name:" + key + ",value:" + value + ",failed, with->" + e.message)
                        }
                    }
                }
            }
            i += 2
        }

        return jsonObject
    }

    /**
     * 合并缓存的参数与当前参数
     * @param cachedParamsJson 缓存的参数 JSON 字符串
     * @param currentParamsJson 当前的参数 JSON 字符串
     * @return 合并后的 Map
     */
    fun mergeCachedParams(cachedParamsJson: String?, currentParamsJson: String?): Map<String, Any> {
        // The cached map is the base, or an empty map if it does not parse; current values then
        // override on duplicate keys. For example, cached {a:1, b:2} and current {b:3} give {a:1,
        // b:3}.
        val result = JsonUtils.jsonToMap(cachedParamsJson) ?: mutableMapOf()
        val currentParams = JsonUtils.jsonToMap(currentParamsJson)

        currentParams?.let { result.putAll(it) }

        return result
    }

    /**
     * 从 JSON 字符串中解析 roleId
     * @param jsonStr JSON 字符串
     * @return roleId 值，如果不存在或解析失败则返回空字符串
     */
    fun getRoleIdFromJson(jsonStr: String?): String {
        return try {
            if (jsonStr != null) {
                val json = JSONObject(jsonStr)
                // Numeric values come back as text, e.g. 42 becomes "42". A missing key gives "",
                // and malformed JSON is caught below and also gives "".
                json.optString("roleId", "")
            } else {
                ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 从 JSON 字符串中解析 roleLevel
     * @param jsonStr JSON 字符串
     * @return roleLevel 值，如果不存在或解析失败则返回 "0"
     */
    fun getRoleLevelFromJson(jsonStr: String?): String {
        return try {
            if (jsonStr != null) {
                val json = JSONObject(jsonStr)
                // Same rules as getRoleIdFromJson, but the fallback for a missing key, null input
                // or malformed JSON is "0".
                json.optString("roleLevel", "0")
            } else {
                "0"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            "0"
        }
    }

    /**
     * 将 PayInfo 添加到 JSONObject
     * @param jsonObject 目标 JSONObject
     * @param payInfo PayInfo 对象
     */
    fun putPayInfo(jsonObject: JSONObject, payInfo: PayInfo?) {
        // Null input writes nothing and leaves the target unchanged.
        if (payInfo == null) return

        JsonUtils.putString(jsonObject, "zoneId", payInfo.zoneId)
        JsonUtils.putString(jsonObject, "serverId", payInfo.serverId)
        // uid is written under both "accountId" and "uid". In the same way, currencyName goes
        // under two keys, payAmount under "money" and "payAmount", and productUnit under "gold"
        // and "productUnit".
        JsonUtils.putString(jsonObject, "accountId", payInfo.uid)
        JsonUtils.putString(jsonObject, "uid", payInfo.uid)
        JsonUtils.putString(jsonObject, "roleId", payInfo.roleId)
        JsonUtils.putString(jsonObject, "roleKey", payInfo.roleKey)
        JsonUtils.putString(jsonObject, "roleName", payInfo.roleName)
        JsonUtils.putString(jsonObject, "roleLevel", payInfo.roleLevel)
        JsonUtils.putString(jsonObject, "roleVipLevel", payInfo.roleVipLevel)
        // This value comes from PlatInfo, not from payInfo, so it is the same for every payment.
        JsonUtils.putString(jsonObject, "rechargeChannel", PlatInfo.pkgChannelName)
        JsonUtils.putString(jsonObject, "currency", payInfo.currencyName)
        JsonUtils.putString(jsonObject, "currencyName", payInfo.currencyName)
        JsonUtils.putDouble(jsonObject, "money", payInfo.payAmount)
        JsonUtils.putString(jsonObject, "gold", payInfo.productUnit)
        JsonUtils.putDouble(jsonObject, "payAmount", payInfo.payAmount)
        JsonUtils.putString(jsonObject, "productUnit", payInfo.productUnit)
        JsonUtils.putString(jsonObject, "partyName", payInfo.partyName)
        JsonUtils.putString(jsonObject, "gameTradeNo", payInfo.gameTradeNo)
        JsonUtils.putString(jsonObject, "platTradeNo", payInfo.platTradeNo)
        JsonUtils.putString(jsonObject, "channelTradeNo", payInfo.channelTradeNo)
        JsonUtils.putString(jsonObject, "channelProductId", payInfo.channelProductId)
        JsonUtils.putString(jsonObject, "productId", payInfo.productId)
        JsonUtils.putString(jsonObject, "productType", payInfo.productType)
        JsonUtils.putInt(jsonObject, "productQuantity", payInfo.productQuantity)
    }

    /**
     * 将 PayResult 添加到 JSONObject
     * @param jsonObject 目标 JSONObject
     * @param payResult PayResult 对象
     */
    fun putPayResult(jsonObject: JSONObject, payResult: PayResult?) {
        if (payResult == null) return

        // A PayResult written after a PayInfo overwrites "gameTradeNo". Its channelId is stored
        // under the key "channelCode".
        JsonUtils.putInt(jsonObject, "code", payResult.code)
        JsonUtils.putString(jsonObject, "msg", payResult.msg)
        JsonUtils.putString(jsonObject, "gameTradeNo", payResult.gameTradeNo)
        JsonUtils.putString(jsonObject, "tradeNo", payResult.tradeNo)
        JsonUtils.putString(jsonObject, "channelCode", payResult.channelId)
        JsonUtils.putString(jsonObject, "channelMsg", payResult.channelMsg)
    }

    /**
     * 将 RoleInfo 添加到 JSONObject
     * @param jsonObject 目标 JSONObject
     * @param roleInfo RoleInfo 对象
     */
    private fun putRoleInfo(jsonObject: JSONObject, roleInfo: RoleInfo?) {
        if (roleInfo == null) return

        JsonUtils.putString(jsonObject, "accountId", roleInfo.getUid())
        JsonUtils.putString(jsonObject, "roleId", roleInfo.getRoleId())
        JsonUtils.putString(jsonObject, "roleName", roleInfo.getRoleName())
        JsonUtils.putString(jsonObject, "roleType", roleInfo.getRoleType())
        JsonUtils.putString(jsonObject, "zoneId", roleInfo.getZoneId())
        JsonUtils.putString(jsonObject, "zoneName", roleInfo.getZoneName())
        JsonUtils.putString(jsonObject, "serverId", roleInfo.getServerId())
        JsonUtils.putString(jsonObject, "serverName", roleInfo.getServerName())

        // Here roleLevel is written as an Int, while putPayInfo writes it as a String. Text that
        // is not a whole number is written as 0, here and for the two ages below.
        if (!TextUtils.isEmpty(roleInfo.getRoleLevel())) {
            JsonUtils.putInt(jsonObject, "roleLevel", roleInfo.getRoleLevel().toIntOrNull() ?: 0)
        } else {
            JsonUtils.putInt(jsonObject, "roleLevel", 0)
        }

        JsonUtils.putString(jsonObject, "roleVipLevel", roleInfo.getRoleVipLevel())
        JsonUtils.putString(jsonObject, "gender", roleInfo.getGender())
        JsonUtils.putString(jsonObject, "partyName", roleInfo.getPartyName())
        JsonUtils.putString(jsonObject, "balanceTwo", roleInfo.getBalanceTwo())
        JsonUtils.putDouble(jsonObject, "sumPay", roleInfo.getSumPay())

        // Unlike roleLevel, which always gets a value, the two age keys are left out entirely when
        // their text is empty.
        if (!TextUtils.isEmpty(roleInfo.getAgeInGame())) {
            JsonUtils.putInt(jsonObject, "ageInGame", roleInfo.getAgeInGame().toIntOrNull() ?: 0)
        }

        if (!TextUtils.isEmpty(roleInfo.getAccountAgeInGame())) {
            JsonUtils.putInt(jsonObject, "accountAgeInGame", roleInfo.getAccountAgeInGame().toIntOrNull() ?: 0)
        }

        JsonUtils.putString(jsonObject, "roleFigure", roleInfo.getRoleFigure())

        // ext must be JSON object text; it is nested under "ext". Invalid text is logged, "ext" is
        // omitted, and the fields already written stay in place.
        if (!TextUtils.isEmpty(roleInfo.getExt())) {
            try {
                val extJson = JSONObject(roleInfo.getExt())
                JsonUtils.putJsonObject(jsonObject, "ext", extJson)
            } catch (e: JSONException) {
                Logger.error("when add roleId:" + roleInfo.getRoleId() + ",failed, with->" + e.message)
            }
        }
    }

    /**
     * 将任意对象转换为 JSONObject（便捷方法）
     * @param obj 目标对象，支持 RoleInfo、PayInfo、PayResult
     * @return JSONObject
     */
    fun toJson(obj: Any?): JSONObject {
        // A JSONObject argument is returned as the same instance, so later changes affect the
        // caller's object. Null or any other unsupported type yields a new empty object.
        return when (obj) {
            is RoleInfo -> {
                val json = JSONObject()
                putRoleInfo(json, obj)
                json
            }
            is PayInfo -> {
                val json = JSONObject()
                putPayInfo(json, obj)
                json
            }
            is PayResult -> {
                val json = JSONObject()
                putPayResult(json, obj)
                json
            }
            is JSONObject -> obj
            else -> JSONObject()
        }
    }
}
