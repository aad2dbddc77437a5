/*
 * Serializable bundle of configuration values: global booleans, named maps of boolean switches and
 * of string, long and delay settings, per-key channel allow and block lists, and retry parameters.
 * Every map and list field starts null, so readers must handle a missing section. The scalar
 * fields have defaults: version -1, defaultValue "no", maxRetries 6, retryDelay 4, and bind,
 * cache, log upload and crash reporting enabled.
 */
package com.calvero.client.core.entity

import java.io.Serializable

class SwitchInfo : Serializable {
    var logEnabled: Boolean = false
    var debugSwitches: Map<String, Boolean>? = null
    @JvmField var blockedChannels: List<String>? = null
    var whitelist: List<String>? = null
    @JvmField var stringConfigs: Map<String, String>? = null
    @JvmField var longConfigs: Map<String, Long>? = null
    @JvmField var delayConfigs: Map<String, Long>? = null
    @JvmField var switches: Map<String, Boolean>? = null
    var localSwitches: Map<String, Boolean>? = null
    @JvmField var featureSwitches: Map<String, Boolean>? = null
    @JvmField var payChannelSwitches: Map<String, Boolean>? = null
    @JvmField var loginSwitches: Map<String, Boolean>? = null
    @JvmField var pluginSwitches: Map<String, Boolean>? = null
    @JvmField var uiSwitches: Map<String, Boolean>? = null
    @JvmField var channelWhitelists: Map<String, List<String>>? = null
    @JvmField var channelBlacklists: Map<String, List<String>>? = null
    @JvmField var reportEnabled: Boolean = false
    @JvmField var autoLogin: Boolean = false
    @JvmField var payEnabled: Boolean = false
    @JvmField var shareEnabled: Boolean = false
    @JvmField var promoSwitches: Map<String, Boolean>? = null
    @JvmField var extraParams: Map<String, String>? = null
    var version: Int = -1
    @JvmField var defaultValue: String = "no"
    @JvmField var maxRetries: Long = 6
    @JvmField var retryDelay: Long = 4
    @JvmField var bindEnabled: Boolean = true
    var cacheEnabled: Boolean = true
    @JvmField var logUploadEnabled: Boolean = true
    @JvmField var crashReportEnabled: Boolean = true

    companion object {
        private const val serialVersionUID = 4431388053335016686L
    }

}
