/*
 * Caches PayInfo per order ID in one preferences entry named "pay_info_cache". Every public method
 * loads the whole map from JSON, changes it in memory and writes the whole map back. These methods
 * are @Synchronized on the object, so read-modify-write cycles within one process run one at a
 * time. Expiry is judged only by PayInfoCache.isExpired inside cleanExpiredCache. getPayInfo does
 * not check it, so an expired entry is still returned until a clean runs. Errors are logged and
 * swallowed, never thrown to callers.
 */
package com.calvero.client.core.service

import android.content.Context
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.core.entity.PayInfoCache
import com.calvero.common.cache.ShareCacheUtils
import com.calvero.common.utils.ApkUtils
import com.calvero.common.utils.JsonBuilder
import com.calvero.common.utils.NtLog
import org.json.JSONObject

/**
 * 支付信息缓存管理器
 * 用于缓存和查询已创建订单的支付信息
 *
 * SharedPreferences结构：
 * - name: "pay_info_cache"
 * - key: "pay_info_cache_map"
 * - value: JSON对象，以 orderId 为key，每项包含:
 *   {
 *     "orderId": String,
 *     "payInfo": JSONObject (PayInfo的序列化),
 *     "createTime": Long (timestamp)
 *   }
 *
 * 使用统一的 name: "pay_info_cache" 存储所有订单信息，不区分 openId
 */
object PayInfoCacheManager {
    // ==================== 常量定义 ====================
    private const val TAG = "[PayInfoCacheManager]"

    /**
     * 缓存名称：所有订单信息统一存储
     */
    private const val CACHE_NAME = "pay_info_cache"

    /**
     * 缓存key：存储整个订单映射的JSON
     */
    private const val CACHE_MAP_KEY = "pay_info_cache_map"

    /**
     * JSON结构字段名
     */
    private const val ORDER_ID_KEY = "orderId"
    private const val PAY_INFO_KEY = "payInfo"
    private const val CREATE_TIME_KEY = "createTime"

    // ==================== 辅助方法 ====================

    /**
     * 解析 Application Context
     * 统一的 context 处理逻辑，优先使用传入的 context，如果为 null 则从 ApkUtils 获取
     *
     * @param context 可选的 Application Context
     * @return Application Context，如果获取失败则返回 null
     */
    private fun resolveAppContext(context: Context?): Context? {
        // Always yields an application context: the caller's if given, else
        // ApkUtils.getApplication(); null only when both are missing.
        return context?.applicationContext ?: ApkUtils.getApplication()?.applicationContext
    }

    // ==================== 序列化/反序列化 ====================

    /**
     * 将所有订单的缓存数据转换为JSON字符串
     * 一次性序列化所有订单数据
     */
    private fun mapToJson(orderCacheMap: Map<String, PayInfoCache>): String {
        return try {
            val json = JSONObject()
            orderCacheMap.forEach { (orderId, cache) ->
                val o = JSONObject().apply {
                    put(ORDER_ID_KEY, cache.orderId)
                    // Written with JsonBuilder.toJson and read back in jsonToMap with
                    // PayInfo.parseJson, so the two must agree on the field layout.
                    put(PAY_INFO_KEY, JsonBuilder.toJson(cache.payInfo))
                    put(CREATE_TIME_KEY, cache.createTime)
                }
                // The outer key is the map key, while the inner orderId field is cache.orderId;
                // jsonToMap ignores the inner field and rebuilds orderId from the outer key.
                json.put(orderId, o)
            }
            json.toString()
        } catch (e: Exception) {
            // On error an empty result is returned and saveMap writes it as is; loadPayInfoMap
            // then reads an empty value as no entries, so the whole cache reads as empty.
            NtLog.error(TAG, "mapToJson error: ${e.message}")
            ""
        }
    }

    /**
     * 从JSON字符串解析出所有订单的缓存数据
     * 一次性解析所有订单数据，对应mapToJson的反向操作
     */
    private fun jsonToMap(jsonStr: String): Map<String, PayInfoCache> {
        // Filled in place and returned after the catch, so entries parsed before an exception are
        // kept.
        val result = mutableMapOf<String, PayInfoCache>()
        try {
            val json = JSONObject(jsonStr)
            // 遍历JSON中的所有orderId
            json.keys().forEach { orderId ->
                val cacheJson = json.optJSONObject(orderId) ?: return@forEach

                // 解析payInfo
                val payInfoJson = cacheJson.optJSONObject(PAY_INFO_KEY)
                // Entries with no payInfo object, or with createTime 0 or below (optLong gives 0
                // when absent), are dropped; e.g. {"o1":{"payInfo":{...}}} yields an empty map.
                val createTime = cacheJson.optLong(CREATE_TIME_KEY, 0L)

                if (payInfoJson != null && createTime > 0) {
                    val payInfo = PayInfo.parseJson(payInfoJson)
                    result[orderId] = PayInfoCache(
                        orderId = orderId,
                        payInfo = payInfo,
                        createTime = createTime
                    )
                }
            }
        } catch (e: Exception) {
            NtLog.error(TAG, "parseJsonToMap error: ${e.message}")
        }
        return result
    }

    /**
     * 从SharedPreferences读取所有订单的缓存数据
     * 一次性读取整个JSON，然后解析所有数据
     *
     * @return Map<orderId, PayInfoCache> 包含所有订单缓存数据
     */
    private fun loadPayInfoMap(context: Context): Map<String, PayInfoCache> {
        val jsonStr = ShareCacheUtils.getString(context, CACHE_MAP_KEY, "", CACHE_NAME)
        // Both a missing value (the default) and an empty value written after a mapToJson error
        // end here, giving an empty map without parsing.
        if (jsonStr.isEmpty()) {
            return emptyMap()
        }
        return jsonToMap(jsonStr)
    }

    /**
     * 将orderId->PayInfoCache映射表保存到SharedPreferences
     * 一次性写入所有订单数据，对应loadPayInfoMap的反向操作
     */
    private fun saveMap(context: Context, payInfoMap: Map<String, PayInfoCache>) {
        // Replaces the stored entry as a whole, so any order left out of payInfoMap is gone after
        // this call.
        val jsonStr = mapToJson(payInfoMap)
        ShareCacheUtils.putString(context, CACHE_MAP_KEY, jsonStr, CACHE_NAME)
    }

    // ==================== 核心功能方法 ====================

    /**
     * 清理所有过期的缓存
     * 遍历所有订单缓存，删除过期的缓存条目
     * 清理后的数据会被一次性保存回SharedPreferences
     *
     * @param context Application Context，可选。如果为 null 则从 ApkUtils 获取
     */
    @Synchronized
    fun cleanExpiredCache(context: Context? = null) {
        // The context parameter defaults to null, so callers may omit it and rely on the ApkUtils
        // fallback.
        val appContext = resolveAppContext(context)
        if (appContext == null) {
            NtLog.error(TAG, "cleanExpiredCache: context is null")
            return
        }

        try {
            // 批量读取所有缓存数据
            val payInfoMap = loadPayInfoMap(appContext).toMutableMap()
            // E.g. with three cached orders of which one is expired, one is removed and the other
            // two are written back.
            val expiredOrders = payInfoMap.filter { (_, cache) -> cache.isExpired() }
            val expiredOrderIdList = expiredOrders.keys.toList()
            // Nothing expired means no write, so the stored JSON stays exactly as it was.
            if (expiredOrderIdList.isEmpty()) {
                return
            }

            // 从映射表中移除过期条目
            expiredOrderIdList.forEach { orderId ->
                payInfoMap.remove(orderId)
                NtLog.info(TAG, "Cleaned expired cache: $orderId")
            }

            // 如果有过期数据，批量保存清理后的数据
            saveMap(appContext, payInfoMap)
        } catch (e: Exception) {
            // A failed load or save ends here; the caller sees no error.
            NtLog.error(TAG, "cleanExpiredCache error: ${e.message}")
        }
    }

    /**
     * 根据 orderId 获取对应的 payInfo
     * 统一存储所有订单，直接通过 orderId 查询
     *
     * @param orderId 订单ID
     * @param context Application Context，可选。如果为 null 则从 ApkUtils 获取
     * @return PayInfo，如果不存在则返回null
     */
    @Synchronized
    fun getPayInfo(orderId: String, context: Context? = null): PayInfo? {
        val appContext = resolveAppContext(context)
        if (appContext == null) {
            NtLog.error(TAG, "getPayInfo: context is null")
            return null
        }

        try {
            // 批量读取缓存数据
            val payInfoMap = loadPayInfoMap(appContext)
            // Lookup is by exact order ID.
            val cache = payInfoMap[orderId]
            if (cache != null) {
                NtLog.info(TAG, "Found payInfo for orderId: $orderId")
                return cache.payInfo
            }
        } catch (e: Exception) {
            NtLog.error(TAG, "getPayInfo error: ${e.message}")
        }
        return null
    }

    /**
     * 根据 orderId 删除对应的 payInfo
     * 统一存储，删除后批量保存
     *
     * @param orderId 订单ID
     * @param context Application Context，可选。如果为 null 则从 ApkUtils 获取
     */
    @Synchronized
    fun removePayInfo(orderId: String, context: Context? = null) {
        val appContext = resolveAppContext(context)
        if (appContext == null) {
            NtLog.error(TAG, "removePayInfo: context is null")
            return
        }

        // An empty ID returns before any read or write.
        if (orderId.isEmpty()) {
            NtLog.error(TAG, "removePayInfo: orderId is empty!")
            return
        }

        try {
            // 批量读取缓存数据
            val payInfoMap = loadPayInfoMap(appContext).toMutableMap()

            // 删除指定订单
            payInfoMap.remove(orderId)

            // 批量保存
            saveMap(appContext, payInfoMap)

            // Logged even when the ID was absent, because remove on a missing key changes nothing
            // and the map is saved anyway.
            NtLog.info(TAG, "Removed payInfo for orderId: $orderId")
        } catch (e: Exception) {
            NtLog.error(TAG, "removePayInfo error: ${e.message}")
        }
    }

    /**
     * 保存 payInfo 到缓存
     * 统一存储所有订单，批量保存
     *
     * @param orderId 订单ID
     * @param payInfo 要缓存的PayInfo
     * @param context Application Context，可选。如果为 null 则从 ApkUtils 获取
     */
    @Synchronized
    fun savePayInfo(
        orderId: String,
        payInfo: PayInfo,
        context: Context? = null
    ) {
        val appContext = resolveAppContext(context)
        if (appContext == null) {
            NtLog.error(TAG, "savePayInfo: context is null")
            return
        }

        try {
            // 批量读取缓存数据
            val payInfoMap = loadPayInfoMap(appContext).toMutableMap()

            // 更新或添加订单（直接通过 orderId 存储）
            val cache = PayInfoCache(
                orderId = orderId,
                payInfo = payInfo,
                createTime = System.currentTimeMillis()
            )
            // Saving an order ID already present replaces its entry and resets createTime to now.
            payInfoMap[orderId] = cache

            // 批量保存
            saveMap(appContext, payInfoMap)

            NtLog.info(TAG, "Saved payInfo for orderId: $orderId")
        } catch (e: Exception) {
            NtLog.error(TAG, "savePayInfo error: ${e.message}")
        }
    }
}
