/*
 * Prepares what the app's WebView pages need: it writes login cookies only onto whitelisted hosts,
 * picks help-page paths by config version, builds the JSON and map parameters sent to those pages,
 * parses query strings, and decides which urls shouldOverrideUrl flags. injectCookie depends on
 * getHost and isWhiteListHost before it touches CookieManager. It then expires the old cookies
 * before writing new ones, so reinjection does not leave stale values behind.
 */
package com.calvero.client.ui.web

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.WebView
import com.calvero.client.api.CALVERO
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.core.entity.ConfigInfo
import com.calvero.common.utils.DateTimeUtils
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.Logger
import com.calvero.common.utils.UrlUtils
import org.json.JSONObject
import platform.ApiUrls
import platform.SdkSettings

object WebUtils {
    private const val TAG: String = "[WebUtils]"

    private const val QUERY_SEPARATOR: String = "?"

    private const val KV_SEPARATOR: String = "="

    private const val PARAM_SEPARATOR: String = "&"

    private const val PAIR_SIZE: Int = 2

    private const val SURVEY_HOST: String = "survey.studio.example"

    private const val SURVEY_DEV_HOST: String = "survey-dev.studio.example"

    private const val PRIVACY_PATH: String = "studio.example/privacy"

    /**
     * Expiry attribute used by clearCookies; pairing it with an empty value makes the WebView drop
     * the named cookie.
     */
    private const val COOKIE_EXPIRED: String = "Mon, 17 Oct 1970 10:47:11 UTC;"

    /**
     * Hosts that may receive cookies; isWhiteListHost accepts each entry and any subdomain of it.
     */
    private val WHITE_LIST_HOSTS: Array<String> = arrayOf(
        "studio.example"
    )

    /**
     * Requires a non-empty url whose host passes isWhiteListHost; otherwise it logs and returns
     * without touching CookieManager. Exceptions from CookieManager are caught and logged, so
     * callers get no failure signal.
     */
    fun injectCookie(url: String?, webView: WebView?) {
        if (url.isNullOrEmpty()) {
            Logger.error("[WebUtils]injectCookie: the url is empty.")
            return
        }

        val host: String? = getHost(url)
        if (!isWhiteListHost(host)) {
            Logger.warn("[WebUtils]injectCookie:Url is not in the white list,do NOT inject cookie.")
            return
        }

        try {
            Logger.info("[WebUtils]injectCookie start.")
            val cookieManager: CookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.setAcceptThirdPartyCookies(webView, true)
            // isWhiteListHost has already rejected a null or empty host, so the non-null assertion
            // cannot throw here. Old values are expired first so the new set replaces them.
            clearCookies(cookieManager, host!!)
            // Injected cookies expire three hours from now.
            for (cookie: String in buildCookieList()) {
                cookieManager.setCookie(
                    host,
                    cookie + "; Domain=" + host + "; expires=" + DateTimeUtils.formatExpireTime(
                        System.currentTimeMillis() + (3 * 1000 * 60 * 60).toLong()
                    )
                )
                // Only the cookie name, the part before "=", is logged, so the uid, cpUid and
                // token values stay out of the log.
                Logger.info(
                    WebUtils.TAG,
                    "Info is :",
                    cookie.substringBefore(KV_SEPARATOR) + "; Domain=" + host + "; expires=" + DateTimeUtils.formatExpireTime(
                        System.currentTimeMillis() + ((3 * 1000) * 60 * 60).toLong()
                    )
                )
            }
            // Writes the in-memory cookie store to persistent storage.
            cookieManager.flush()
            Logger.info("[WebUtils]injectCookie end.")
        } catch (e: Exception) {
            Logger.error("[WebUtils]synCookies:" + e.localizedMessage)
        }
    }

    /**
     * Matches exact hosts or subdomains: with "studio.example", both "studio.example" and
     * "a.studio.example" pass, while "evilstudio.example" fails because the suffix must start with
     * a dot. Null or empty hosts return false.
     */
    fun isWhiteListHost(host: String?): Boolean {
        if (host.isNullOrEmpty()) {
            Logger.error("[WebUtils]isWhiteListHost: the host is empty.")
            return false
        }
        for (whiteHost: String in WHITE_LIST_HOSTS) {
            if (host == whiteHost || host.endsWith(".$whiteHost")) {
                return true
            }
        }
        return false
    }

    // Expires the previously injected cookies on the domain injectCookie sets them on.
    private fun clearCookies(cookieManager: CookieManager, host: String) {
        cookieManager.setCookie(host, "uid=; Domain=" + host + "; expires=" + COOKIE_EXPIRED)
        cookieManager.setCookie(
            host,
            "cpUid=; Domain=" + host + "; expires=" + COOKIE_EXPIRED
        )
        cookieManager.setCookie(
            host,
            "ntToken=; Domain=" + host + "; expires=" + COOKIE_EXPIRED
        )
        cookieManager.flush()
    }

    private fun buildCookieList(): MutableList<String> {
        val cookies: MutableList<String> = ArrayList<String>()
        cookies.add("cpUid=" + SdkSettings.cpUid)
        cookies.add("uid=" + SdkSettings.uid)
        // The token is URL-encoded so characters such as ';' or spaces cannot break the cookie
        // string; the ids are added as stored.
        cookies.add("ntToken=" + UrlUtils.urlEncode(SdkSettings.accessToken))
        return cookies
    }

    /**
     * With version "v2" returns faqPath1 when isCenter and faqPath0 otherwise; any other version
     * returns surveyCenters when isCenter and faqEmailSubmitPath otherwise.
     */
    fun getSurveyUrl(isCenter: Boolean, config: ConfigInfo?): String {
        return selectByVersion(
            isCenter, config,
            ApiUrls.faqPath0, ApiUrls.faqPath1,
            ApiUrls.faqEmailSubmitPath, ApiUrls.surveyCenters
        )
    }

    /**
     * Differs from getSurveyUrl only in the non-v2, isCenter case, which yields faqSubmitPath.
     */
    fun getCenterUrl(isCenter: Boolean, config: ConfigInfo?): String {
        return selectByVersion(
            isCenter,
            config,
            ApiUrls.faqPath0,
            ApiUrls.faqPath1,
            ApiUrls.faqEmailSubmitPath,
            ApiUrls.faqSubmitPath
        )
    }

    /**
     * A null config is replaced by a default ConfigInfo, so the result then depends on that
     * default's version. Only the exact string "v2" selects the center pair.
     */
    private fun selectByVersion(
        isCenter: Boolean,
        config: ConfigInfo?,
        center0: String,
        center1: String,
        submit0: String,
        submit1: String
    ): String {
        return if ("v2" == (config ?: ConfigInfo()).version
        ) (if (isCenter) center1 else center0) else (if (isCenter) submit1 else submit0)
    }

    /**
     * Starts from customParams parsed as a JSON object, or an empty object when it is null or
     * empty, then overwrites appId, appChannel, displayName, isCenter and showHeader. Invalid JSON
     * is caught and yields an empty string rather than an exception.
     */
    fun getCenterCustomParams(isCenter: String?, customParams: String?): String {
        try {
            val data: JSONObject = JSONObject(if (customParams.isNullOrEmpty()) "{}" else customParams)
            data.put("appId", PlatInfo.appId)
            data.put("appChannel", PlatInfo.channelId)
            data.put("displayName", DeviceUtils.timeZoneName)
            data.put("isCenter", isCenter)
            data.put("showHeader", "1")
            return data.toString()
        } catch (e: Exception) {
            Logger.error(TAG, "getCenterCustomParams error!", e.localizedMessage)
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Returns "" for a null or empty url and otherwise the host that Uri parsing gives, which can
     * be null for urls without one; isWhiteListHost treats both as not allowed.
     */
    fun getHost(url: String?): String? {
        if (url.isNullOrEmpty()) {
            Logger.error("[WebUtils]synCookies the url is empty.")
            return ""
        }
        return Uri.parse(url).host
    }

    // Collects the key=value pairs found in the query parts of the url.
    fun parseUrlParams(url: String?): MutableMap<String?, String?> {
        // Every segment after each '?' is scanned, so "a?x=1&y=2?z=3" yields x=1, y=2 and z=3; a
        // later duplicate key overwrites the earlier one. The map stays empty when the url has no
        // '?'.
        val params: MutableMap<String?, String?> = HashMap<String?, String?>()
        if (url.isNullOrEmpty() || !url.contains(QUERY_SEPARATOR)) {
            return params
        }

        val urlSegment: Array<String> =
            url.split("[?]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray<String>()

        val segmentLength: Int = urlSegment.size
        if (segmentLength < 2) {
            return params
        }

        val querySegment: String = urlSegment[1].trim { it <= ' ' }
        // True only when the trimmed first query segment is empty, e.g. "page? ?x=1", which
        // returns an empty map even though a later segment has a pair.
        if ("".endsWith(querySegment)) {
            return params
        }

        for (i in 1..<segmentLength) {
            val paramSegment: String = urlSegment[i]
            if (paramSegment.contains(PARAM_SEPARATOR)) {
                val sArr: Array<String> = paramSegment
                    .split(PARAM_SEPARATOR.toRegex())
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray<String>()
                for (j in sArr.indices) {
                    putQueryPair(params, sArr[j])
                }
            } else {
                putQueryPair(params, paramSegment)
            }
        }

        return params
    }

    /**
     * Returns true for the survey host on an exact match, for any url containing the privacy path
     * or the dev survey host anywhere, and for hosts outside the white list, including urls with
     * no host; other whitelisted hosts return false.
     */
    fun shouldOverrideUrl(url: String): Boolean {
        val host: String? = getHost(url)
        if ((SURVEY_HOST == host) || url.contains(PRIVACY_PATH) || url.contains(SURVEY_DEV_HOST)
        ) {
            return true
        }

        return !isWhiteListHost(host)
    }

    /**
     * Pairs without "=" or with an empty value are skipped, since "k=" splits to one element once
     * trailing empties are dropped; for "k=v=w" only "v" is kept.
     */
    private fun putQueryPair(params: MutableMap<String?, String?>, kvPair: String) {
        if (kvPair.contains(KV_SEPARATOR)) {
            val kvArray: Array<String> = kvPair.split(KV_SEPARATOR.toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray<String>()
            if (kvArray.size >= PAIR_SIZE) {
                params.put(kvArray[0], kvArray[1])
            }
        }
    }

    /**
     * Uses substring checks on funChannels and joins matches in a fixed order: "inherit,guest"
     * gives "guest,inherit", and an empty funChannels gives "".
     */
    private val loginTypes: String
        get() {
            val loginTypes: String = PlatInfo.funChannels
            var result: String = ""
            if (loginTypes.isEmpty()) {
                return result
            }
            if (loginTypes.contains("guest")) {
                result = "guest"
            }
            if (loginTypes.contains("platAccount")) {
                result += if (result.isEmpty()) "platAccount" else ",platAccount"
            }
            if (loginTypes.contains("inherit")) {
                result += if (TextUtils.isEmpty(result)) "inherit" else ",inherit"
            }
            return result
        }

    /**
     * Writes into and returns the caller's map when one is given, so the caller sees the added
     * keys; a null map is replaced by a LinkedHashMap that keeps insertion order. Existing appId,
     * appChannel, isNewUploadLog and loginTypes entries are overwritten.
     */
    fun addCommonParams(commonParams: MutableMap<String, String?>?): Map<String, String?> {
        var params: MutableMap<String, String?>? = commonParams
        if (null == params) {
            params = LinkedHashMap<String, String?>()
        }
        params["appId"] = PlatInfo.appId
        params["appChannel"] = PlatInfo.channelId
        params["isNewUploadLog"] = "1"
        params["loginTypes"] = loginTypes
        // thirdChannelId is added only when callMethod returns a non-null value, stored as its
        // toString.
        val thirdChannelId: Any? = CALVERO.instance.callMethod("getHeroChannelId", null, null, null)
        if (null != thirdChannelId) {
            params["thirdChannelId"] = thirdChannelId.toString()
        }
        return params
    }

    /**
     * Same map handling as addCommonParams: the caller's map is filled and returned, or a new
     * LinkedHashMap when it is null; deviceId, phonePattern and clientPlat are overwritten.
     */
    fun addDeviceParams(params: MutableMap<String, String?>?, context: Context): Map<String, String?> {
        var deviceParams: MutableMap<String, String?>? = params
        if (null == deviceParams) {
            deviceParams = LinkedHashMap<String, String?>()
        }
        deviceParams["deviceId"] = DeviceUtils.getDeviceId(context)
        deviceParams["phonePattern"] = DeviceUtils.deviceModelInfo
        deviceParams["clientPlat"] = DeviceUtils.platform
        return deviceParams
    }
}
