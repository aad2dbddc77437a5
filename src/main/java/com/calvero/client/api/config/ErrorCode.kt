/*
 * Centralises numeric result codes and matching message strings, grouped mostly by range. 200 and
 * 300 are generic success and failure. The 1000s cover init, login, share and invite. The 2000s
 * cover payment and an invalid token, the 3000s log files, the 4000s permission requests and the
 * 5000s ads. 9999 is the catch-all. User states use the small values -1, 3 and 4, so they sit
 * outside these ranges.
 */
package com.calvero.client.api.config

/**
 *Description sdk的一些错误码配置
 */
object ErrorCode {
    /**
     * Only SUCCESS has a generic message string, MSG_SUCCESS; FAILED (300) has no matching
     * message.
     */
    const val SUCCESS: Int = 200
    const val FAILED: Int = 300
    const val MSG_SUCCESS: String = "Success."

    const val INIT_FAILED: Int = 1000
    const val MSG_INIT_FAILED: String = "Init failed"

    const val LOGIN_FAILED: Int = 1100
    const val LOGIN_FAILED_BY_EXCEPTION: Int = 1101
    /**
     * Social and friend login failures sit outside the 1100 login block, at 1801 and 1901.
     */
    const val LOGIN_FAILED_SOCIAL: Int = 1801
    const val LOGIN_FAILED_FRIEND: Int = 1901
    const val INVITE_FAILED: Int = 1700
    const val LOGIN_CANCELED: Int = 1200
    const val LOGOUT_FAILED: Int = 1300

    const val MSG_LOGIN_FAILED: String = "Login failed"
    const val MSG_LOGIN_FAILED_FRIEND: String = "Facebook login failed for get friend info"
    const val MSG_INVITE_FAILED: String = "Facebook invite failed"
    const val MSG_LOGIN_FAILED_BY_EXCEPTION: String = "Login failed : Please check the network and Google framework versions."
    const val MSG_LOGOUT_FAILED: String = "Logout failed"

    const val SHARE_FAILED: Int = 1600
    const val SHARE_CANCLE: Int = 1601
    const val SHARE_APP_NOT_INSTALL = 1602

    const val INVITE_CANCEL: Int = 1701
    const val PAY_FAILED: Int = 2000
    const val PAY_CANCELED: Int = 2100
    const val PAY_FAILED_CREATE_ORDER_FAILED: Int = 2010
    const val PAY_FAILED_PENDING: Int = 2020
    const val PAY_FAILED_REPEAT: Int = 2070
    const val PAY_FAILED_CHANNEL_RESPONSE: Int = 2060
    /**
     * TOKEN_INVALID lives among the payment codes at 2110, right after PAY_CANCELED (2100).
     */
    const val TOKEN_INVALID: Int = 2110
    const val MSG_PAY_FAILED: String = "Pay failed"
    const val MSG_PAY_FAILED_CREATE_ORDER_FAILED: String = "Pay failed : Create order failed"
    const val MSG_PAY_CANCELED: String = "Pay canceled"
    const val MSG_PAY_FAILED_CHANNEL_NO_GOODS: String = "Pay failed : Incoming goods are not supported in this channel."
    const val MSG_PAY_FAILED_REPEAT: String = "Pay failed : order create too frequently"

    /**
     * Log file codes begin at 3003; no codes from 3000 to 3002 are defined here.
     */
    const val LOGGY_FILE_FAILED: Int = 3003
    const val LOGGY_FILE_EMPTY: Int = 3004
    const val LOG_FILE_INTERVAL: Int = 3005
    // 未知错误
    const val OTHER_ERROR: Int = 9999

    /**
     * Permission request codes: done (4000), still in progress (4010), and cancelled after the
     * user chose not to be asked again (4020).
     */
    const val REQUEST_PERMISSION_DONE: Int = 4000
    const val REQUEST_PERMISSION_DOING: Int = 4010
    const val REQUEST_PERMISSION_NOT_ASK_AGAIN_CANCEL: Int = 4020

    /**
     * 未知状态
     */
    const val USRE_STATE_UNKNOWN: Int = -1

    /**
     * 注销了
     */
    const val USER_STATE_LOGOUT: Int = 3

    /**
     * 封号
     */
    const val USER_STATE_BAND: Int = 4

    /**
     * 广告错误码【500x】
     */
    const val ADS_NOT_READY: Int = 5000
    /**
     * Message for ADS_NOT_READY; ADS_LOADING (5010) has no matching message string.
     */
    const val MSG_ADS_NOT_READY: String = "reward ads not ready"


    /**
     * 广告忙碌中【code】
     */
    const val ADS_LOADING: Int = 5010


    /**
     * The channel-without-goods payment failure uses 8010, outside the 2000 payment block. Its
     * message is MSG_PAY_FAILED_CHANNEL_NO_GOODS, declared with the other payment messages.
     */
    const val PAY_FAILED_CHANNEL_NO_GOODS = 8010
}
