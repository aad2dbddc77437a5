/*
 * Resolves region-dependent settings from PlatInfo: currency codes keyed by app ID with a CN or
 * global fallback, configuration values read by key, and a release environment label set through
 * setReleaseEnv.
 */
package platform

import com.calvero.client.api.config.ParamKey
import com.calvero.client.api.utils.PlatInfo

private const val APP_ID_VN = "1016"  // 越南

private const val APP_ID_KR = "1019"  // 韩国

object PlatUtil {

    private const val TAG = "[PlatUtil]"

    /**
     * Stays "release" until setReleaseEnv(false) switches it to "pre_release".
     */
    var releaseEnv: String = "release"
        private set

    @JvmStatic
    fun setReleaseEnv(isOverseas: Boolean) {
        releaseEnv = if (isOverseas) "release" else "pre_release"
    }

    /**
     * AppsFlyer 开发密钥
     */
    fun getAppsFlyerKey(): String = PlatInfo.getValue("AppsFlyerDevKey")

    /**
     * 数据渠道
     */
    fun getDataChannels(): String = PlatInfo.getValue("DataChannels")

    // App ID 常量
    const val APP_ID_JP = "1011" // 日本

    /**
     * 默认货币：根据 APP_ID 映射，未匹配时按地区兜底
     */
    fun getCurrencyCode(): String {
        // Example: appId "1019" gives "KRW". An unlisted appId gives "CNY" when isCn is true,
        // otherwise "USD".
        return when (PlatInfo.appId) {
            APP_ID_JP -> "JPY"
            APP_ID_KR -> "KRW"
            APP_ID_VN -> "VND"
            else -> if (PlatInfo.isCn) "CNY" else "USD"
        }
    }

    /**
     * 传入货币为空时返回默认货币，否则返回传入的货币
     */
    fun resolveCurrency(currency: String?): String {
        // Only null triggers the fallback; an empty string is returned unchanged.
        return currency ?: getCurrencyCode()
    }

    /**
     * GoogleServerClientId
     */
    fun getGoogleServerClientId(): String = PlatInfo.getValue("googleServerClientId")

    /**
     * 支付币种：仅日本（JP）和越南（VN）区域使用传入 currency，其余一律 USD
     */
    fun resolvePayCurrency(currency: String?): String {
        // Example: appId "1019" with currency "KRW" still yields "USD", while appId "1011" passes
        // "JPY" through unchanged.
        val appId = PlatInfo.appId ?: return "USD"
        if (appId != APP_ID_JP && appId != APP_ID_VN) return "USD"
        return currency ?: "USD"
    }

    /**
     * 是否展示服务内容（默认展示）
     */
    val isShowServiceContent: Boolean
        get() = PlatInfo.getValue(ParamKey.CONFIG_KEY_SHOW_SERVICE_CONTENT, "true")
            .toBoolean()
}
