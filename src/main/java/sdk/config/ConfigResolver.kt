/*
 * Resolves per-area configuration values and builds payment entities from server JSON. The typed
 * getters read the area maps that SwitchParser builds: first the exact area key, then "ALL", then
 * the caller's default. getSwitchInfo reloads the SwitchInfo that SwitchParser.parseSwitchInfo
 * saves under the same two keys. resolveCurrency walks a fixed fallback chain that ends in the
 * platform currency, and the two parse methods turn server responses into OrderResult and PayInfo
 * objects.
 */
package sdk.config

import android.content.Context
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.utils.LogUtil
import com.calvero.client.core.entity.ConfigInfo
import com.calvero.client.core.entity.SwitchInfo
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.LogFileUtils
import com.calvero.common.utils.PrefsObjectStore
import model.OrderResult
import org.json.JSONObject
import platform.PlatUtil

/**
 * 配置读取
 *
 *   1. null 或空 Map → 返回默认值
 *   2. 查 areaID
 *   3. 查不到 → 查 "ALL"
 *   4. 还查不到 → 返回默认值
 */
object ConfigResolver {

    // ═══ 按区域查询配置值 ═══

    fun getBoolean(states: Map<String, Boolean>?, areaId: String?, default: Boolean): Boolean {
        // Example: with {"jp": false, "ALL": true}, area "jp" gives false and area "kr" gives
        // true. A null or empty area skips straight to "ALL" and also gives true.
        if (states.isNullOrEmpty()) return default
        if (!areaId.isNullOrEmpty() && states.containsKey(areaId)) return states[areaId] ?: default
        if (states.containsKey("ALL")) return states["ALL"] ?: default
        return default
    }

    fun getLong(states: Map<String, Long>?, areaId: String?, default: Long): Long {
        if (states.isNullOrEmpty()) return default
        if (!areaId.isNullOrEmpty() && states.containsKey(areaId)) return states[areaId] ?: 0L
        if (states.containsKey("ALL")) return states["ALL"] ?: 0L
        return default
    }

    fun getString(states: Map<String, String>?, areaId: String?, default: String?): String? {
        if (states.isNullOrEmpty()) return default
        // A present key wins even over "ALL", and its value is returned as is, even if it is an
        // empty string.
        if (!areaId.isNullOrEmpty() && states.containsKey(areaId)) return states[areaId]
        if (states.containsKey("ALL")) return states["ALL"]
        return default
    }

    fun getStringList(states: Map<String, List<String>>?, areaId: String?, default: List<String>?): List<String> {
        // A null or empty map returns default, as does a map with neither areaId nor "ALL"; a null
        // default gives an empty list. An empty areaId is still looked up here.
        if (states.isNullOrEmpty()) return default ?: emptyList()
        if (areaId != null) states[areaId]?.let { return it }
        return states["ALL"] ?: default ?: emptyList()
    }

    // ═══ 从本地缓存加载 SwitchInfo ═══

    fun getSwitchInfo(context: Context): SwitchInfo {
        val loaded = PrefsObjectStore.loadObject(
            context.applicationContext, "ntSwitchInfo", "sdkConfigParams"
        )
        // Only a null load falls back to a fresh SwitchInfo(); a stored object of another type
        // makes this cast throw ClassCastException.
        return loaded as SwitchInfo? ?: SwitchInfo()
    }

    // 币种：PayInfo → ConfigInfo → 本地缓存的 ConfigInfo → 默认值
    fun resolveCurrency(context: Context, payInfo: PayInfo?, configInfo: ConfigInfo?): String {
        // Each source is used only when it is non-null and non-empty, so an empty currencyName
        // moves on to the next source instead of being returned.
        payInfo?.currencyName?.let {
            if (it.isNotEmpty()) return it
        }
        configInfo?.channel?.let {
            if (it.isNotEmpty()) return it
        }

        // Reads the cached copy with the given context rather than applicationContext. The as?
        // cast turns a missing or differently typed object into null, so the chain continues to
        // the platform currency.
        val storedConfig = PrefsObjectStore.loadObject(
            context, "ntAppExtInfo", "sdkConfigParams"
        ) as? ConfigInfo
        storedConfig?.channel?.let {
            if (it.isNotEmpty()) return it
        }

        return PlatUtil.getCurrencyCode()
    }

    fun parseOrderResult(data: JSONObject): OrderResult {
        val orderResult = OrderResult()
        try {
            // code is set to 0 before parsing. If a read throws, code becomes 2010, any fields
            // already assigned stay, and recordSuccess is skipped.
            orderResult.code = 0
            orderResult.tradeNo = JsonUtils.optString(data, "tradeNo")
            orderResult.channelTradeNo = JsonUtils.optString(data, "channelTradeNo")
            orderResult.extInfo = JsonUtils.optString(data, "extInfo")
            LogFileUtils.recordSuccess()
        } catch (exception: Exception) {
            LogUtil.e("parse sdk server ret failed, data = $data", exception)
            orderResult.code = 2010
        }
        return orderResult
    }

    fun parsePayInfo(data: JSONObject): PayInfo? {
        val payInfo = PayInfo()
        try {
            // org.json opt getters fill missing keys with "", 0 or NaN instead of throwing, so
            // this returns null only if a setter throws. The server key areaId feeds zoneId.
            payInfo.platTradeNo = data.optString("id")
            payInfo.uid = data.optString("uid")
            payInfo.setProductId(data.optString("goodsId"))
            payInfo.productName = data.optString("goodsName")
            payInfo.productQuantity = data.optInt("goodsCount")
            payInfo.payAmount = data.optDouble("totalMoney")
            payInfo.currencyName = data.optString("currency")
            payInfo.setRoleId(data.optString("roleId"))
            payInfo.setRoleName(data.optString("roleName"))
            payInfo.serverId = data.optString("serverId")
            payInfo.serverName = data.optString("serverName")
            payInfo.zoneId = data.optString("areaId")
            return payInfo
        } catch (exception: Exception) {
            LogUtil.e("parsePayInfoFromServer failed, data = $data", exception)
            return null
        }
    }
}
