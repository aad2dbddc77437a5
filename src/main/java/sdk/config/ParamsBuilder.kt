/*
 * Assembles request parameter maps for server calls and signs them. Each add method takes an
 * optional map, creates a new one when given null and returns it, so calls can be chained on one
 * map. addSign or addEncodedSign must come last, because the signature covers only the entries
 * present when it runs. The in String projection lets callers pass maps whose value type is String
 * or any supertype of it.
 */
package sdk.config

import com.calvero.client.api.CALVERO
import com.calvero.client.api.utils.PlatInfo
import com.calvero.common.utils.ApkUtils
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.SignUtil
import com.calvero.common.utils.UrlUtils
import platform.SdkSettings

/**
 * 请求参数构建器
 *
 *   1. 登录/Token 参数：accessToken, uid
 *   2. 渠道/设备基础参数：planId, appId, channelId, releaseVersion, ...
 *   3. 设备标识参数：clientPlat, phoneModel, requestUUID, deviceId
 */
object ParamsBuilder {

    // ═══ 空值安全 put：key 与 value 均非空时才写入 ═══

    fun putIfNotEmpty(params: MutableMap<String, in String>, key: String, value: String?) {
        // A non-empty value overwrites an existing entry, but an empty or null value never clears
        // one.
        if (key.isNotEmpty() && !value.isNullOrEmpty()) params[key] = value
    }

    // ═══ 登录/Token 参数 ═══

    fun addTokenParams(params: MutableMap<String, in String>?, accessToken: String?, uid: String?): MutableMap<String, in String> {
        val out = params ?: mutableMapOf()
        putIfNotEmpty(out, "accessToken", accessToken)
        putIfNotEmpty(out, "uid", uid)
        return out
    }

    // ═══ 渠道/设备基础参数 ═══

    fun addChannelParams(params: MutableMap<String, in String>?, includeTracking: Boolean = true): MutableMap<String, in String> {
        val out = params ?: mutableMapOf()
        putIfNotEmpty(out, "planId", PlatInfo.planId)
        putIfNotEmpty(out, "appId", PlatInfo.appId)
        putIfNotEmpty(out, "channelId", PlatInfo.channelId)
        putIfNotEmpty(out, "releaseVersion", "4.1.17")
        // The same value fills both subChannelId and thirdChannelId, and both keys are left out
        // when callMethod returns null.
        val heroChannelId = CALVERO.instance.callMethod("getHeroChannelId", null, null, null)
        putIfNotEmpty(out, "subChannelId", heroChannelId?.toString())
        putIfNotEmpty(out, "thirdChannelId", heroChannelId?.toString())
        putIfNotEmpty(out, "thirdChannelName", CALVERO.instance.callMethod("getHeroChannelName", null, null, null)?.toString())
        putIfNotEmpty(out, "usdkProjectId", SdkSettings.uid)
        // Passing false omits TADstinctId and appsFlyerUID and leaves the rest of the channel set
        // unchanged.
        if (includeTracking) {
            putIfNotEmpty(out, "TADstinctId", CALVERO.instance.getTEDistinctId())
            putIfNotEmpty(out, "appsFlyerUID", CALVERO.instance.getAppsflyerUid())
        }
        return out
    }

    // ═══ 设备标识参数 ═══

    fun addDeviceParams(params: MutableMap<String, in String>?, includeDeviceId: Boolean = true): MutableMap<String, in String> {
        val out = params ?: mutableMapOf()
        putIfNotEmpty(out, "clientPlat", DeviceUtils.platform)
        putIfNotEmpty(out, "phoneModel", DeviceUtils.deviceModelInfo)
        putIfNotEmpty(out, "requestUUID", DeviceUtils.getSessionId())
        if (includeDeviceId) {
            // deviceId is left out when getApplication returns null.
            val app = ApkUtils.getApplication()
            putIfNotEmpty(out, "deviceId",
                app?.applicationContext?.let { DeviceUtils.getDeviceId(it) })
        }
        return out
    }

    // ═══ 签名 ═══

    fun addSign(params: MutableMap<String, in String>?): MutableMap<String, in String> {
        val out = params ?: mutableMapOf()
        // The signature is computed before its own key is set, so a second call also signs over
        // the previous sign entry. This put bypasses putIfNotEmpty, so an empty signature is still
        // written.
        out["sign"] = SignUtil.sign(out)
        return out
    }

    // ═══ 签名（URL编码） ═══

    fun addEncodedSign(params: MutableMap<String, in String>?): MutableMap<String, in String> {
        val out = params ?: mutableMapOf()
        // Works like addSign, but the stored value is URL-encoded; the signature itself is still
        // computed over the unencoded map.
        out["sign"] = UrlUtils.urlEncode(SignUtil.sign(out))
        return out
    }

    // ═══ 第三方登录参数 ═══

    fun addThirdParams(
        params: MutableMap<String, in String>?, thirdToken: String?, thirdUid: String?, thirdName: String?
    ): MutableMap<String, in String> {
        val out = params ?: mutableMapOf()
        putIfNotEmpty(out, "thirdToken", thirdToken)
        putIfNotEmpty(out, "thirdName", thirdName)
        putIfNotEmpty(out, "thirdUid", thirdUid)
        return out
    }
}
