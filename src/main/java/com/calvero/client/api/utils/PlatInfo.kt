/*
 * Process-wide platform facts kept in one singleton. Plain fields such as the version, device id
 * and screen size start as "undefined" and change only through their setters or direct assignment.
 * Config-backed properties are resolved through the synchronized getValue, which delegates to
 * CALVERO.instance. The funChannels value merges a runtime override with configuration, and the
 * isInherit, isOnlyGuest and isOnlyPlatAcc flags are derived from it.
 */
package com.calvero.client.api.utils

import android.text.TextUtils
import com.calvero.client.api.CALVERO
import com.calvero.client.api.config.ParamKey

/**
 * Config-backed values are read from CALVERO on every access and never cached.
 */
object PlatInfo {
    private var appVersion = "undefined"

    private var appVersionCode = "undefined"

    var deviceId = "undefined"

    /**
     * Only setDisplayLog can change this flag from outside.
     */
    var isDebug = false
        private set

    var packageName = "undefined"

    private var screenSize = "undefined"

    private var mLoginMethod: String = ""

    @JvmStatic
    val friendsInfo: String
        get() = getValue("FriendInfo")

    @JvmStatic
    val socialInfo: String
        get() = getValue("SocialInfo")

    @JvmStatic
    val privacyUrl: String
        get() = getValue("PrivacyUrl")

    @JvmStatic
    val planId: String
        get() = getValue("PlanId")

    @JvmStatic
    val supportLang: String
        get() = getValue("SupportLanguage")

    @JvmStatic
    val appId: String
        get() = getValue("AppId")

    @JvmStatic
    val channelId: String
        get() = getValue("ChannelId")

    /**
     * A plain field separate from pkgChannelName, which always rereads the configured ChannelName.
     */
    var channelName = "undefined"

    @JvmStatic
    val pkgChannelName: String
        get() = getValue("ChannelName")

    val buildNumber: String
        get() = getValue("BuildNumber")

    @JvmStatic
    val fbFanPageUrl: String
        get() = getValue("FbFanPageUrl")

    @JvmStatic
    val fbFanPageId: String
        get() = getValue("FbFanPageId")

    /**
     * This is a substring test, so "guest,inherit" counts, while isOnlyGuest and isOnlyPlatAcc
     * need an exact match.
     */
    @JvmStatic
    val isInherit: Boolean
        get() = funChannels.contains("inherit")

    // A non-empty login method set at runtime overrides the configured channels
    var funChannels: String
        get() {
            val loginMethod = if (mLoginMethod.isNotEmpty()) mLoginMethod else null
            return loginMethod ?: getValue("HwFunChannels")
        }
        set(params) {
            // The literal text "null" clears the override, so reads fall back to the configured
            // channels. Setting "guest" makes isOnlyGuest true whatever the configuration says.
            this.mLoginMethod = if (params == "null") "" else params
        }

    @JvmStatic
    val isOnlyGuest: Boolean
        get() = funChannels == "guest"

    @JvmStatic
    val isOnlyPlatAcc: Boolean
        get() = funChannels == "platAccount"

    val isRequestPermission: Boolean
        get() {
            val value = getValue("HwRequestPermission")
            // String.toBoolean is true only for "true" in any case, so a value such as "1" or
            // "yes" yields false.
            return !TextUtils.isEmpty(value) && value.toBoolean()
        }

    fun setAppVersion(appVersion: String) {
        this.appVersion = appVersion
    }

    fun setAppVersionCode(appVersionCode: String) {
        this.appVersionCode = appVersionCode
    }

    fun setScreenSize(screenSize: String) {
        this.screenSize = screenSize
    }

    @JvmStatic
    fun setDisplayLog(debug: Boolean) {
        isDebug = debug
    }

    /**
     * Both overloads lock the PlatInfo object, so concurrent config lookups run one at a time.
     */
    @JvmStatic
    @Synchronized
    fun getValue(key: String): String {
        return CALVERO.instance.getConfigValue(key)
    }

    @Synchronized
    fun getValue(key: String, defVal: String?): String {
        return CALVERO.instance.getConfigValue(key, defVal)
    }

    /**
     * The comparison ignores case, so "CN" also counts.
     */
    @JvmStatic
    val isCn: Boolean
        get() = "cn".equals(
            getValue(ParamKey.CONFIG_KEY_LOCAL_ENVIRONMENT),
            ignoreCase = true
        )

    private const val TAG = "[PlatInfo]"

}
