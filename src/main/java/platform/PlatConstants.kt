/*
 * Shared constants for package names, login sources, channel and switch type codes, storage keys
 * and analytics tracker names, plus three helpers that join or map those codes. Several constants
 * share a value under different names, so an equality check or a when branch cannot tell them
 * apart. The helpers compare by numeric value only, which ties their output to the current numbers
 * rather than to the constant names.
 */
package platform

import kotlin.collections.joinToString

object PlatConstants {
    const val PKG_NT_ACC2 = "com.calvero.client.acc2"
    const val PKG_FACEBOOK_KATANA = "com.facebook.katana"
    const val PKG_GOOGLE_VENDING = "com.android.vending"
    const val PKG_NAVER_CAFE = "com.nhn.android.navercafe"
    const val PKG_TAPTAP_GLOBAL = "com.taptap.global"
    const val SOURCE_GOOGLE = "google"
    const val SOURCE_GOOGLE_PLAY = "googleplay"
    const val SOURCE_FACEBOOK = "facebook"
    const val SOURCE_GOOGLE_GAME = "googlegame"
    const val SOURCE_TWITTER = "twitter"
    /**
     * Both TapTap channel constants hold the same text, "taptap".
     */
    const val CHANNEL_TAPTAP_2 = "taptap"
    const val CHANNEL_TAPTAP = "taptap"
    const val ORDER_TYPE_17 = 17
    const val ORDER_TYPE_18 = 18
    const val ORDER_TYPE_21 = 21
    const val KEY_NT_SWITCH_INFO = "ntSwitchInfo"
    const val KEY_NT_APP_EXT_INFO = "ntAppExtInfo"
    const val KEY_NT_AGREEMENT_INFO = "ntAgreementInfo"
    /**
     * STATUS_ENABLED and STATUS_ONE are both 1, and SWITCH_TYPE_2 and STATUS_TWO are both 2.
     */
    const val STATUS_ENABLED = 1
    const val SWITCH_TYPE_2 = 2
    const val STATUS_ONE = 1
    const val STATUS_TWO = 2
    const val STATUS_HUNDRED = 100
    const val SWITCH_TYPE_7 = 7
    const val SWITCH_TYPE_8 = 8
    const val SWITCH_TYPE_10 = 10
    const val API_VERSION_V1 = "v1"
    const val KEY_CHOOSE_PAY_CHANNEL = "choosePayChannel"
    const val API_VERSION_V2 = "v2"
    /**
     * Same value as SOURCE_GOOGLE_PLAY; changing one leaves the other untouched.
     */
    const val PAY_GOOGLE_PLAY = "googleplay"
    const val KEY_SDK_ORDER = "sdkOrder"
    const val KEY_SDK_CONFIG_PARAMS = "sdkConfigParams"
    const val SDK_ID_ALL_STR = "5"
    const val FLAG_YES = "yes"
    const val FLAG_NO = "no"
    const val SDK_ID_ACCOUNT_STR = "1"
    const val SDK_ID_DEVICE_STR = "0"
    const val ALL_PLATFORMS = "ALL"
    const val SWITCH_TYPE_1 = 1
    const val SWITCH_TYPE_4 = 4
    const val SWITCH_TYPE_5 = 5
    const val SWITCH_TYPE_6 = 6
    const val SWITCH_TYPE_9 = 9
    const val SWITCH_TYPE_15 = 15
    const val SWITCH_TYPE_18 = 18
    const val SWITCH_TYPE_19 = 19
    const val SWITCH_TYPE_21 = 21
    const val SWITCH_TYPE_24 = 24
    const val SWITCH_TYPE_26 = 26

    const val PLAT_POINT_KEY = "platpoint"

    const val LOGIN_TYPE_GUEST = 5
    const val LOGIN_TYPE_TIKTOK = 6
    const val LOGIN_TYPE_FACEBOOK = 7
    const val LOGIN_TYPE_NAVER = 8
    const val LOGIN_TYPE_TWITTER = 9
    const val LOGIN_TYPE_GOOGLE_PLAY = 10
    const val LOGIN_TYPE_APPLE = 11
    const val LOGIN_TYPE_LINE = 13

    const val LOGIN_PLAT_ACCOUNT = "platAccount"
    const val LOGIN_GUEST = "guest"
    const val LOGIN_INHERIT = "inherit"
    /**
     * CHANNEL_LEVEL_1 equals SWITCH_TYPE_1 and CHANNEL_LEVEL_2 equals SWITCH_TYPE_2, so code
     * comparing against one also matches the other.
     */
    const val CHANNEL_LEVEL_1 = 1
    const val CHANNEL_LEVEL_2 = 2

    const val SOURCE_WEBSITE = "website"
    const val NEVER_SHOW = "never"

    // 分析类型
    const val TRACKER_APPSFLYER = "appsflyer"
    /**
     * Shares the value "facebook" with SOURCE_FACEBOOK.
     */
    const val TRACKER_FACEBOOK = "facebook"
    const val TRACKER_FIREBASE = "firebase"
    const val TRACKER_BDC = "bdc"
    const val TRACKER_TALKINGDATA = "talkingdata"
    const val TRACKER_TIKTOK = "tiktok"

    const val SOURCE_ONESTORE = "onestore"

    const val STATUS_DISABLED = 0

    const val STATUS_THREE = 3

    const val STATUS_FOUR = 4

    const val STATUS_FIVE = 5

    private const val LOG_LEVEL_DEFAULT = 8

    const val CODE_3002850 = 3002850

    // 点击FB粉丝页参数Key
    const val KEY_CLICK_FB_FANPAGE_TIME = "ClickFbFanPageTime"
    const val KEY_CLICK_NEVER_FANPAGE_TIME = "ClickNeverFanPageTime"
    const val KEY_CLICK_STORE_SCORE_TIME = "ClickStoreScoreTime"

    /**
     * Joins without spaces: the values 1, 2 and 8 give "1,2,8".
     */
    fun getDefaultSdkIds(): String =
        listOf(CHANNEL_LEVEL_1, CHANNEL_LEVEL_2, LOGIN_TYPE_NAVER).joinToString(",")

    /**
     * Keeps the listed order rather than sorting it, so the result is
     * "5,4,6,7,8,9,10,18,19,21,24,15,26".
     */
    fun getAllSdkIds(): String =
        listOf(
            SWITCH_TYPE_5,
            SWITCH_TYPE_4,
            SWITCH_TYPE_6,
            SWITCH_TYPE_7,
            SWITCH_TYPE_8,
            SWITCH_TYPE_9,
            SWITCH_TYPE_10,
            SWITCH_TYPE_18,
            SWITCH_TYPE_19,
            SWITCH_TYPE_21,
            SWITCH_TYPE_24,
            SWITCH_TYPE_15,
            SWITCH_TYPE_26
        ).joinToString(",")

    /**
     * Matches on numeric value: 1 gives "Device", 4 gives "Google" and 7 gives "Facebook".
     * Anything else, such as LOGIN_TYPE_GUEST (5) or 10, gives "NTAccount".
     */
    fun getLoginTypeName(loginType: Int): String = when (loginType) {
        CHANNEL_LEVEL_1 -> "Device"
        SWITCH_TYPE_4 -> "Google"
        LOGIN_TYPE_FACEBOOK -> "Facebook"
        else -> "NTAccount"
    }
}
