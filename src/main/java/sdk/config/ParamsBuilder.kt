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

    fun putIfNotEmpty(params: MutableMap<String, Any>, key: String, value: String?) {
        // An empty key or a null or empty value leaves params untouched, so absent values are left
        // out instead of being sent as blank entries.
        if (key.isNotEmpty() && !value.isNullOrEmpty()) params[key] = value
    }

    // ═══ 登录/Token 参数 ═══

    fun addTokenParams(params: MutableMap<String, Any>?, accessToken: String?, uid: String?): MutableMap<String, Any> {
        // A null params starts a new map. Otherwise the caller's map is changed in place and
        // returned, which lets the add* calls be chained.
        val out = params ?: mutableMapOf()
        putIfNotEmpty(out, "accessToken", accessToken)
        putIfNotEmpty(out, "uid", uid)
        return out
    }

    // ═══ 渠道/设备基础参数 ═══

    fun addChannelParams(params: MutableMap<String, Any>?, includeTracking: Boolean = true): MutableMap<String, Any> {
        val out = params ?: mutableMapOf()
        putIfNotEmpty(out, "planId", PlatInfo.getPlanId())
        putIfNotEmpty(out, "appId", PlatInfo.getAppId())
        putIfNotEmpty(out, "channelId", PlatInfo.getChannelId())
        putIfNotEmpty(out, "releaseVersion", "4.1.17")
        // One lookup feeds both subChannelId and thirdChannelId, so the two always carry the same
        // value.
        val heroChannelId = CALVERO.getInstance().callMethod("getHeroChannelId", null, null, null)
        putIfNotEmpty(out, "subChannelId", heroChannelId?.toString())
        putIfNotEmpty(out, "thirdChannelId", heroChannelId?.toString())
        putIfNotEmpty(out, "thirdChannelName", CALVERO.getInstance().callMethod("getHeroChannelName", null, null, null)?.toString())
        putIfNotEmpty(out, "usdkProjectId", SdkSettings.getDeviceCode())
        // With includeTracking = false, TADstinctId and appsFlyerUID are left out.
        if (includeTracking) {
            putIfNotEmpty(out, "TADstinctId", CALVERO.getInstance().getTEDistinctId())
            putIfNotEmpty(out, "appsFlyerUID", CALVERO.getInstance().getAppsflyerUid())
        }
        return out
    }

    // ═══ 设备标识参数 ═══

    fun addDeviceParams(params: MutableMap<String, Any>?, includeDeviceId: Boolean = true): MutableMap<String, Any> {
        val out = params ?: mutableMapOf()
        putIfNotEmpty(out, "clientPlat", DeviceUtils.getPlatform())
        putIfNotEmpty(out, "phoneModel", DeviceUtils.getDeviceModelInfo())
        putIfNotEmpty(out, "requestUUID", DeviceUtils.getSessionId())
        if (includeDeviceId) {
            // With no application or context available, deviceId is left out rather than failing
            // the build.
            val app = ApkUtils.getApplication()
            putIfNotEmpty(out, "deviceId",
                app?.applicationContext?.let { DeviceUtils.getDeviceId(it) })
        }
        return out
    }

    // ═══ 签名 ═══

    fun addSign(params: MutableMap<String, Any>?): MutableMap<String, Any> {
        val out = params ?: mutableMapOf()
        // The sign is computed over the map as it stands, so call this after every other parameter
        // is added.
        out["sign"] = SignUtil.sign(out)
        return out
    }

    // ═══ 签名（URL编码） ═══

    fun addEncodedSign(params: MutableMap<String, Any>?): MutableMap<String, Any> {
        val out = params ?: mutableMapOf()
        // The same ordering rule applies. Only the stored signature is URL-encoded; the signed
        // content is the raw map.
        out["sign"] = UrlUtils.urlEncode(SignUtil.sign(out))
        return out
    }

    // ═══ 第三方登录参数 ═══

    fun addThirdParams(
        params: MutableMap<String, Any>?, thirdToken: String?, thirdUid: String?, thirdName: String?
    ): MutableMap<String, Any> {
        val out = params ?: mutableMapOf()
        putIfNotEmpty(out, "thirdToken", thirdToken)
        putIfNotEmpty(out, "thirdName", thirdName)
        putIfNotEmpty(out, "thirdUid", thirdUid)
        return out
    }
}
