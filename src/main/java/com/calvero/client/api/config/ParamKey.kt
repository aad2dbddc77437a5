/*
 * Names the string keys used to look up configuration values. These cover app and channel ids,
 * data reporting, debug and permission flags, login, push and voice credentials, and log file
 * settings. Most keys are const vals that are inlined into callers at compile time. A few are
 * vars, some of them exposed to Java through @JvmField, so their key strings can be reassigned at
 * runtime.
 */
package com.calvero.client.api.config

object ParamKey {
    /**
     * The constant is named GOSU_APP_ID, but its key string is GosuClientId.
     */
    const val CONFIG_KEY_GOSU_APP_ID: String = "GosuClientId"
    const val CONFIG_KEY_APP_ID: String = "AppId"
    const val CONFIG_KEY_BUILD_NUMBER: String = "BuildNumber"
    const val CONFIG_KEY_BDC_CHANNEL_NAME: String = "bdcChannelName"
    /**
     * The constant name ends in _KEY while its string is simply bdcChannelId.
     */
    const val CONFIG_KEY_BDC_CHANNEL_ID_KEY: String = "bdcChannelId"
    const val CONFIG_KEY_FB_FAN_PAGE_ID: String = "FbFanPageId"
    const val CONFIG_KEY_FB_FAN_PAGE_URL: String = "FbFanPageUrl"

    const val CONFIG_KEY_PLAN_ID: String = "PlanId"

    const val CONFIG_KEY_CHANNEL_ID: String = "ChannelId"
    const val CONFIG_KEY_ADS_CHANNEL: String = "AdsChannel"
    const val CONFIG_KEY_CHANNEL_NAME: String = "ChannelName"
    const val CONFIG_KEY_PRIVACY_URL = "PrivacyUrl"

    const val CONFIG_KEY_HW_FUN_CHANNELS = "HwFunChannels"

    const val CONFIG_KEY_DATA_CHANNELS = "DataChannels"
    const val CONFIG_KEY_DATA_AF_DEVKEY = "AppsFlyerDevKey"
    const val CONFIG_KEY_IS_NEED_FRIEND_INFO = "NeedFriendsInfo"
    const val CONFIG_KEY_FRIEND_INFO = "FriendInfo"
    const val CONFIG_KEY_SOCIAL_INFO = "SocialInfo"
    var CONFIG_KEY_SHOW_SERVICE_CONTENT = "ShowService"

    const val CONFIG_KEY_SUPPORT_LANG = "SupportLanguage"

    const val CONFIG_KEY_TA_APP_ID = "TAAppId"

    const val CONFIG_KEY_TA_SERVER_URL = "TAServerUrl"
    /**
     * 是否显示调试模式
     */
    const val CONFIG_KEY_DEBUG_MODE = "debugMode"

    /**
     * 是否请求权限
     */
    const val CONFIG_KEY_HW_IS_REQUEST_PERMISSION = "HwRequestPermission"

    /**
     * 是否需要强制权限
     */
    const val CONFIG_KEY_HW_IS_MUST_PERMISSION = "HwMustPermission"


    /**
     * The key strings from here through XG_ACCESS_KEY use upper snake case, unlike the camel-case
     * keys above.
     */
    const val CONFIG_KEY_OPPO_KEY = "OPPO_APPKEY"
    const val CONFIG_KEY_OPPO_SECRET = "OPPO_APPSECRET"
    const val CONFIG_KEY_MEIZU_APP_ID = "MEIZU_APPID"
    const val CONFIG_KEY_MEIZU_APP_KEY = "MEIZU_APPKEY"
    const val CONFIG_KEY_MI_APP_ID = "MI_APPID"
    const val CONFIG_KEY_MI_APP_KEY = "MI_APPKEY"
    const val CONFIG_KEY_TPNS_ID = "XG_ACCESS_ID"
    const val CONFIG_KEY_TPNS_KEY = "XG_ACCESS_KEY"
    /**
     * GME game appid 腾讯游戏引擎（灵犀语音）的appid
     */
    @JvmField
    var CONFIG_KEY_GME_APP_ID: String = "gmeAppId"

    /**
     * GME game appkey 腾讯游戏引擎（灵犀语音）的appkey
     */
    @JvmField
    var CONFIG_KEY_GME_APP_KEY: String = "gmeAppKey"

    /**
     * google web clientid
     */
    const val CONFIG_KEY_GOOGLE_SERVER_CLIENT_ID = "googleServerClientId"

    /**
     * The stored key string says Consumer even though the constant's name says CLIENT.
     */
    const val CONFIG_KEY_TWITTER_CLIENT_SECRET = "twitterConsumerSecret"

    const val CONFIG_KEY_TWITTER_CLIENT_KEY = "twitterConsumerKey"

    @JvmField
    var CONFIG_KEY_TAP_CLIENT_ID = "TapClientId"

    @JvmField
    var CONFIG_KEY_TAP_CLIENT_TOKEN = "TapClientToken"

    var CONFIG_KEY_TAP_APP_ID = "TapAppId"

    @JvmField
    var CONFIG_KEY_TT_APP_ID = "TTAppId"

    @JvmField
    var CONFIG_KEY_LOCAL_ENVIRONMENT = "environment"

    const val CONFIG_KEY_LOG_SUB_PATH: String = "LogSubPath"
    const val CONFIG_KEY_LOG_PREFIX: String = "LogPrefix"

}
