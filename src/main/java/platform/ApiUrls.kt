/*
 * Holds the server endpoints: relative path constants plus base URLs chosen by environment code
 * and region. Environment code 1 selects QA hosts, 2 selects dev hosts, and any other value
 * selects production. Center and FAQ URLs are built once at object initialization from the cached
 * ENV, while the csm, push and safe-API builders call getEnv on every use. Region comes from
 * PlatInfo.isCn, so push, safe-API and data-collector base URLs are recomputed on each read.
 * Callers join a base URL with a path constant or with a path from one of the parameterized
 * helpers.
 */
package platform

import com.calvero.client.api.CALVERO
import com.calvero.client.api.utils.PlatInfo

object ApiUrls {
    /** 邮箱注册 */
    const val PATH_EMAIL_REGISTER = "uout/auth/email/register"
    /** 发送邮箱验证码 */
    const val PATH_EMAIL_SEND_CODE = "uout/auth/email/sendCode"
    /** 校验邮箱验证码 */
    const val PATH_EMAIL_CHECK_CODE = "uout/auth/email/checkCode"
    /** 重置密码 */
    const val PATH_RESET_PW = "uout/auth/resetPw"
    /** 获取用户信息 */
    const val PATH_INFO_GET = "uout/info/get"
    /** 查看账号关联类型 */
    const val PATH_INFO_RELATE_TYPE = "uout/info/relateType"
    /** 邮箱关联 */
    const val PATH_RELATE_EMAIL = "uout/account/relate/email"
    /** 升级为邮箱账号 */
    const val PATH_UPGRADE_EMAIL = "uout/account/upgrade/email"
    /** 快速登录 */
    const val PATH_QUICK_LOGIN = "uout/auth/quick/login"
    /** token 校验 */
    const val PATH_TOKEN_CHECK_2 = "uout/common/token/check"
    /** 平台继承登录 */
    const val PATH_INHERIT_LOGIN = "uout/auth/inherit/login"
    /** 扫码登录 */
    const val PATH_SCAN_CODE_LOGIN = "uout/auth/scan/code/login"
    /** 删除平台账号 */
    const val PATH_PLATFORM_DELETE = "uout/account/platform/delete"
    /** 查询VIP状态 */
    const val PATH_VIP_STATE = "uout/info/get/faq/user/vip/state"
    /** 公告 */
    const val PATH_NOTICE_INFO = "uout/other/get/noticeInfo"
    /** 获取新消息数量 */
    const val PATH_NEW_MESSAGE_NUMBER = "uout/other/get/faq/newMessageNumber"
    /** 获取协议信息 */
    const val PATH_AGREEMENT = "uout/info/get/agreement"
    /** 交易号生成 */
    const val PATH_TRADE_CREATE = "function/trade/create"
    /** 获取补单类型 */
    const val PATH_SUPPLEMENT_TYPE = "pout/supplement/order/get/type"
    /** 检测代理 */
    const val PATH_CHECK_PROXY = "pout/info/check/proxy"
    /** 获取支付渠道信息及当前商品信息 */
    const val PATH_CHANNEL_GOODS = "pout/info/getChannelGoodsInfo"
    /** 购买支付 */
    const val PATH_PURCHASE_PAY = "pout/order/purchasePay"
    const val PATH_POINT_PRE = "pout/info/getPointPre"
    /** 生成补单信息 */
    const val PATH_SUPPLEMENT_CREATE = "pout/supplement/order/create"
    /** 查看补单结果信息 */
    const val PATH_SUPPLEMENT_INFO = "pout/supplement/order/get/info"
    /** 上报支付错误事件 */
    const val PATH_REPORT_ERROR_EVENT = "pout/order/report/error/event"
    /** 第三方支付开关配置 */
    const val PATH_PAY_SWITCH_GET = "uout/third/pay/switch/get"
    private const val STATIC_GLOBAL_URL = "https://static.studio-global.example/"
    /** 支付开关白名单配置 */
    const val PATH_PAY_WHITELIST = "/uout/third/pay/switch/whitelist/config"
    private const val SAFEAPI_GLOBAL_URL = "https://static.studio-cn.example/"
    const val PATH_REPORT_ROLE = "uout/info/report/role"
    const val PATH_API_LOG_UPLOAD = "api/log/upload"
    /**
     * Holds the same path string as PATH_TOKEN_CHECK_2, so editing one does not update the other.
     */
    const val PATH_TOKEN_CHECK = "uout/common/token/check"
    const val PATH_FAQ_CLIENT_LOGGER = "uout/other/upload/faq/clientMessagesLogger"
    const val PARAM_IP = "ip"
    const val PATH_CLIENT_USER_REPORT = "client/user/report"
    const val PATH_SWITCH_INFO_V2 = "uout/info/get/switchInfo/v2"
    private const val SAFEAPI_URL = "https://safeapi.studio-global.example/"
    const val PATH_CBT_USER_CODE = "uout/cbt/getUserCode"
    private const val SAFEAPI_CN_URL = "https://safeapi.studio-cn.example/"
    const val PATH_APP_EXT_INFO = "uout/appExt/getAppExtInfo"
    private const val DATA_COLLECTOR_URL = "https://data-collector-api.studio-global.example/"
    const val PATH_PAY_LOGIN_CODE = "uout/third/pay/user/login/code"
    private const val DATA_COLLECTOR_CN_URL = "https://data-collector-api.studio-cn.example/"
    const val PATH_ACTIVATION_EXCHANGE = "uout/activation/exchange/code"
    private const val PUSH_URL = "https://push-api.studio-global.example/"
    const val PATH_FAQ_MESSAGES_LOGGER = "uout/other/upload/faq/messagesLogger"
    const val PATH_UPLOAD_LOG = "uout/other/upload/log"
    const val PATH_NOTIFIED_LOG_EVENT = "uout/other/get/user/log/upload/to/be/notified/event"
    const val PATH_LOG_UPLOAD_EXPECTED = "uout/other/set/user/log/upload/event/expected/number"
    private const val PUSH_CN_URL = "https://push-api.studio-cn.example/"
    const val PATH_LOGIN_ENTER = "function/login/enter"
    const val PATH_AUTH_DEVICE = "uout/auth/device"
    const val PATH_EMAIL_LOGIN = "uout/auth/email/login"

    /**
     * Read once, when the object is first accessed. Later environment changes do not reach the
     * center URLs or staticBaseUrl, which read this field instead of calling getEnv.
     */
    private val ENV = CALVERO.instance.getEnv()

    private val rechargeIndexUrl: String =
         centerBaseUrlForEnv() + "/recharge/index"

    private val centerBaseUrl: String = centerBaseUrlForEnv()

    private val faqBaseUrl: String
         = centerBaseUrlForEnv() + "/faq"
    private val faqEmailSubmitUrl: String
         = centerBaseUrlForEnv() + "/faq/emailSubmit"
    private val faqSubmitUrl: String
         = centerBaseUrlForEnv() + "/faq/submit"
    /**
     * These two call csmBaseUrl, which queries getEnv directly rather than the cached ENV.
     */
    private val faqUrl0: String = csmBaseUrl() + "/faq/0"
    private val faqUrl1: String = csmBaseUrl() + "/faq/1"
    private val surveyUrl: String = centerBaseUrlForEnv() + "/survey"

    /**
     * PlatInfo.appId is read once here. Being a var, this path can be replaced at runtime, whereas
     * versionFileDirPath is fixed after initialization.
     */
    var languageVersionPath: String =
        "/language_version/android/" + PlatInfo.appId

    val versionFileDirPath: String =
        "/language_version/android/version_file/" + PlatInfo.appId + "/"

    // region 私有 URL 构造器（仅本类使用）

    private fun csmBaseUrl(): String = when (CALVERO.instance.getEnv()) {
        1 -> "https://csm-qa.studio-global.example"
        2 -> "https://csm-dev.studio-global.example"
        else -> "https://csm.studio-global.example"
    }

    /**
     * Center hosts have no trailing slash, so the suffixes appended to them begin with one.
     */
    private fun centerBaseUrlForEnv(): String {
        val env = ENV
        return when {
            env == 2 -> "https://center-dev.studio-global.example"
            env == 1 -> "https://center-qa.studio-global.example"
            else -> "https://center.studio-global.example"
        }
    }

    private fun pushBaseUrl(region: String?): String {
        val env = CALVERO.instance.getEnv()
        val isCn = region == "cn"
        return if (isCn) {
            when (env) {
                1 -> "https://push-api-qa.studio-cn.example/"
                2 -> "https://push-api-dev.studio-cn.example/"
                else -> "https://push-api.studio-cn.example/"
            }
        } else {
            when (env) {
                1 -> "https://push-api-qa.studio-global.example/"
                2 -> "https://push-api-dev.studio-global.example/"
                else -> "https://push-api.studio-global.example/"
            }
        }
    }

    /**
     * Uses the same region and environment selection as pushBaseUrl, applied to the safe-API
     * hosts.
     */
    private fun safeApiBaseUrl(region: String?): String {
        val env = CALVERO.instance.getEnv()
        val isCn = region == "cn"
        return if (isCn) {
            when (env) {
                1 -> "https://safeapi-qa.studio-cn.example/"
                2 -> "https://safeapi-dev.studio-cn.example/"
                else -> "https://safeapi.studio-cn.example/"
            }
        } else {
            when (env) {
                1 -> "https://safeapi-qa.studio-global.example/"
                2 -> "https://safeapi-dev.studio-global.example/"
                else -> "https://safeapi.studio-global.example/"
            }
        }
    }

    // endregion

    // region 带参数的 URL 构造

    /** 关联账号 */
    fun getRelateBindPath(type: Int): String = "function/login/relate/bind/$type"

    // region getter

    val faqPath: String = faqBaseUrl

    /**
     * These public values are copies of the private URLs taken at initialization, so they do not
     * change afterwards.
     */
    val faqEmailSubmitPath: String = faqEmailSubmitUrl

    val faqPath1: String = faqUrl1

    val faqPath0: String = faqUrl0

    val faqSubmitPath: String = faqSubmitUrl

    val surveyCenters: String = surveyUrl

    fun getRechargeIndexUrl(): String = rechargeIndexUrl

    fun getCenterBaseUrl(): String = centerBaseUrl

    fun getDataCollectorBaseUrl(): String {
        // Env 2 returns the CN dev collector whatever the region. Env 1 and production both fall
        // through to the region check, so env 1 with isCn true returns the production CN collector
        // URL.
        if (CALVERO.instance.getEnv() == 2) {
            return "https://data-collector-api-dev.studio-cn.example/"
        }
        return if (PlatInfo.isCn) DATA_COLLECTOR_CN_URL else DATA_COLLECTOR_URL
    }

    val staticBaseUrl: String
        get() {
            // The getter runs on every read but uses the cached ENV, so its result stays fixed
            // once the object is initialized.
            val env = ENV
            return when {
                env == 1 -> "https://static-qa.studio-global.example/"
                env == 2 -> "https://static-dev.studio-global.example/"
                else -> "https://static.studio-global.example/"
            }
        }

    /** 交易回调 */
    fun getTradeCallbackPath(channelId: Int): String = "function/trade/callback/$channelId"

    /**
     * PlatInfo.isCn is evaluated on each read, not cached.
     */
    val pushBaseUrl: String
        get() = pushBaseUrl(if (PlatInfo.isCn) "cn" else "global")

    /**
     * Follows the same per-read region choice as pushBaseUrl, routed through
     * safeApiBaseUrl(region).
     */
    val safeApiBaseUrl: String
        get() = safeApiBaseUrl(if (PlatInfo.isCn) "cn" else "global")

    /** 补单回调 */
    fun getSupplementCallbackPath(supplementType: Int): String
        = "pout/supplement/order/callback/$supplementType"
}
