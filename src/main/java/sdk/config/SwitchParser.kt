/*
 * Parses the server's switchInfoList object, keyed by data-type numbers as strings, into the
 * per-area maps that ConfigResolver's getters read, and also holds a few small entity parsers.
 * Each type key holds an array of {areaId, value} entries. parseMap handles flat string values
 * through a ValueParser, while the Boolean and String map parsers pull one field out of a nested
 * value object. Every map parser returns null instead of an empty map, so parseSwitchInfo assigns
 * a field only when something usable was found and otherwise keeps SwitchInfo's defaults.
 * parseSwitchInfo then saves the result under the keys that ConfigResolver.getSwitchInfo loads.
 */
package sdk.config

import android.content.Context
import com.calvero.client.api.entity.CbtActivityInfo
import com.calvero.client.core.entity.ConfigInfo
import com.calvero.client.core.entity.NotifiedLogEvent
import com.calvero.client.core.entity.SwitchInfo
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.PrefsObjectStore
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * switchInfoList 解析器
 *
 * 每个方法的区别只是最终 Map 的类型和提取逻辑
 */
object SwitchParser {

    // ═══ 通用泛型 Map 解析器（内部用） ═══

    fun interface ValueParser<T> { fun parse(value: String?): T }

    /**
     * Type 5 is looked up under the key "5". Entries with a blank areaId or value are skipped, and
     * a repeated areaId keeps the last value. getJSONObject throws if an element is not a JSON
     * object.
     */
    private fun <T> parseMap(jsonObject: JSONObject?, dataType: Int, parser: ValueParser<T>): Map<String, T>? {
        var jArray = JsonUtils.optJsonArray(jsonObject, dataType.toString())
        if (jArray == null) return null

        val result = mutableMapOf<String, T>()
        for (i in 0 until jArray.length()) {
            val areaConfig = jArray.getJSONObject(i)
            val areaID = JsonUtils.optString(areaConfig, "areaId")
            val value = JsonUtils.optString(areaConfig, "value")
            if (areaID.isNullOrBlank() || value.isNullOrBlank()) continue
            result[areaID] = parser.parse(value)
        }
        if (result.isNotEmpty()) return result else return null
    }

    // ═══ 公开接口：每个类型一个方法 ═══

    /**
     * 解析 Map<String, Boolean> 类型的共用逻辑
     * 用于 7,8,9,15,18,19
     */
    @JvmStatic
    fun parseBooleanMap(jsonObject: JSONObject?, dataType: Int, fieldName: String?): MutableMap<String, Boolean>? {
        // Unlike parseMap, value is a nested object and the flag is read from its fieldName field.
        // A null fieldName skips every entry, and the result is null.
        var jArray = JsonUtils.optJsonArray(jsonObject, dataType.toString())
        if (jArray == null) return null

        val result = mutableMapOf<String, Boolean>()
        for (i in 0 until jArray.length()) {
            val areaConfig = jArray.getJSONObject(i)
            val areaID = JsonUtils.optString(areaConfig, "areaId")
            // An entry whose value is not a JSON object is skipped before its areaId is checked.
            val valueObj = JsonUtils.optJsonObject(areaConfig, "value") ?: continue
            val value: String? = if (fieldName != null) JsonUtils.optString(valueObj, fieldName) else null

            if (areaID.isNullOrBlank() || value.isNullOrBlank()) continue
                // Matching ignores case, so "Yes" gives true and "NO" gives false, while any other
                // text such as "1" adds nothing. Example for type 8:
                // [{"areaId":"jp","value":{"isAudit":"yes"}}] gives {"jp": true}.
                if ("no".equals(value, ignoreCase = true)) result[areaID] = false
                else if ("yes".equals(value, ignoreCase = true)) result[areaID] = true
        }
        if (result.isNotEmpty()) return result else return null
    }

    /**
     * 解析 Map<String, Long> 类型的共用逻辑
     * 用于 5
     */
    @JvmStatic
    fun parseLongMap(jsonObject: JSONObject?, dataType: Int): Map<String, Long>? {
        // A non-numeric value such as "5s" makes toLong throw NumberFormatException out of
        // parseMap and this method; within parseSwitchInfo, the surrounding catch handles it.
        return parseMap(jsonObject, dataType) { it?.toLong() ?: 0L }
    }

    /**
     * 解析 Map<String, String> 类型的共用逻辑
     * 用于 4
     */
    @JvmStatic
    fun parseStringMap(jsonObject: JSONObject?, dataType: Int, fieldName: String?): MutableMap<String, String>? {
        var jArray = JsonUtils.optJsonArray(jsonObject, dataType.toString())
        if (jArray == null) return null

        val result = mutableMapOf<String, String>()
        for (i in 0 until jArray.length()) {
            val areaConfig = jArray.getJSONObject(i)
            val areaID = JsonUtils.optString(areaConfig, "areaId")
            val valueObj = JsonUtils.optJsonObject(areaConfig, "value") ?: continue
            // The selected field is stored as raw text, with no trimming or further parsing.
            val value: String? = if (fieldName != null) JsonUtils.optString(valueObj, fieldName) else null

            if (areaID.isNullOrBlank() || value.isNullOrBlank()) continue
            result[areaID] = value
        }
        if (result.isNotEmpty()) return result else return null
    }

    /**
     * 解析 Map<String, List<String>> 类型的共用逻辑
     * 用于 10，值按逗号拆分
     */
    @JvmStatic
    fun parseListMap(jsonObject: JSONObject?, dataType: Int): MutableMap<String, List<String>>? {
        var jArray = JsonUtils.optJsonArray(jsonObject, dataType.toString())
        if (jArray == null) return null

        val result = mutableMapOf<String, List<String>>()
        for (i in 0 until jArray.length()) {
            val areaConfig = jArray.getJSONObject(i)
            val areaID = JsonUtils.optString(areaConfig, "areaId")
            val value = JsonUtils.optString(areaConfig, "value")
            if (areaID.isNullOrBlank() || value.isNullOrBlank()) continue

            // Blank parts are dropped but kept parts are not trimmed, so "a, b,," becomes ["a", "
            // b"]. A value like ",," still stores an empty list.
            val parts = value.split(",").filter { it.isNotBlank() }
            result[areaID] = parts
        }
        if (result.isNotEmpty()) return result else return null
    }

    /**
     * 解析为 Map<String, String>，值按原字符串保留
     */
    fun parseStringValues(jsonObject: JSONObject?, dataType: Int): Map<String, String>? {
        // Keeps each non-blank value unchanged, with no nested field lookup.
        return parseMap(jsonObject, dataType) { it.toString() }
    }

    // ═══ ConfigInfo 解析 ═══

    fun parseConfigInfo(result: JSONObject?): ConfigInfo? {
        if (result == null) return null
        val configInfo = ConfigInfo()
        // nationalCurrency is stored in channel, the field resolveCurrency reads as a currency.
        // Absent or empty fields keep ConfigInfo's defaults.
        JsonUtils.optString(result, "nationalCurrency").let {
            if (!it.isNullOrEmpty()) configInfo.channel = it
        }
        JsonUtils.optString(result, "faqVersion").let {
            if (!it.isNullOrEmpty()) configInfo.version = it
        }
        return configInfo
    }

    // ═══ CbtActivityInfo 解析 ═══

    fun parseCbtActivityInfo(result: JSONObject?): CbtActivityInfo {
        val cbtActivityInfo = CbtActivityInfo()
        // A null input still returns a new object with default fields, never null.
        if (result != null) {
            cbtActivityInfo.amount = JsonUtils.optDouble(result, "amount")
            cbtActivityInfo.code = JsonUtils.optString(result, "code")
            cbtActivityInfo.uid = JsonUtils.optString(result, "uid")
        }
        return cbtActivityInfo
    }

    // ═══ NotifiedLogEvent 解析 ═══

    fun parseNotifiedLogEvent(result: JSONObject?): NotifiedLogEvent {
        val notifiedLogEvent = NotifiedLogEvent()
        if (result != null) {
            // Server keys map to differently named fields; for example, id goes to logType and
            // setLogType goes to status.
            notifiedLogEvent.logType = JsonUtils.optInt(result, "id")
            notifiedLogEvent.status = JsonUtils.optInt(result, "setLogType")
            notifiedLogEvent.count = JsonUtils.optInt(result, "setLogNumber")
            notifiedLogEvent.createTime = JsonUtils.optLong(result, "setLogStartTime")
            notifiedLogEvent.notifiedTime = JsonUtils.optLong(result, "setLogEndTime")
        }
        return notifiedLogEvent
    }

    // ═══ SwitchInfo 聚合解析，解析后写入本地缓存 ═══

    fun parseSwitchInfo(context: Context, result: JSONObject): SwitchInfo {
        val switchInfo = SwitchInfo()
        try {
            // getJSONObject throws when switchInfoList is missing, so the catch returns an
            // unpopulated SwitchInfo and nothing is saved. A throw later on keeps the fields set
            // so far but also skips the save.
            val jsonObject = result.getJSONObject("switchInfoList")
            parseStringMap(jsonObject, 4, "thirdPay")?.let { switchInfo.stringConfigs = it }
            parseLongMap(jsonObject, 5)?.let { switchInfo.longConfigs = it }
            // Type 5 is parsed a second time, so delayConfigs gets a map equal to longConfigs.
            parseLongMap(jsonObject, 5)?.let { switchInfo.delayConfigs = it }
            parseBooleanMap(jsonObject, 7, "isShowBind")?.let { switchInfo.switches = it }
            parseBooleanMap(jsonObject, 8, "isAudit")?.let { switchInfo.localSwitches = it }
            parseBooleanMap(jsonObject, 9, "isShowService")?.let { switchInfo.featureSwitches = it }
            parseListMap(jsonObject, 10)?.let { switchInfo.channelWhitelists = it }
            parseBooleanMap(jsonObject, 15, "isOpenGift")?.let { switchInfo.payChannelSwitches = it }
            parseBooleanMap(jsonObject, 18, "isOpenNetMonitor")?.let { switchInfo.loginSwitches = it }
            parseBooleanMap(jsonObject, 19, "isOpenSupplementOrder")?.let { switchInfo.pluginSwitches = it }
            // Runs only after every parse succeeds, and saves under the same keys that
            // getSwitchInfo reads back.
            PrefsObjectStore.saveObject(context, switchInfo, "ntSwitchInfo", "sdkConfigParams")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return switchInfo
    }
}
