/*
 * Holds endpoint paths relative to a base URL as compile-time constants in an interface companion
 * object, so callers such as OtherService read them as ApiPaths.X without an instance.
 */
package com.calvero.client.core.service

interface ApiPaths {
    companion object {
        const val LOGIN_ENTER_PATH = "function/login/enter"
        const val TRADE_CREATE_PATH = "function/trade/create"
        const val ROLE_REPORT_PATH = "uout/info/report/role"
        const val TOKEN_CHECK_PATH = "uout/common/token/check"
        /**
         * A request parameter name, not an endpoint path.
         */
        const val IP_PARAM = "ip"

        const val SWITCH_INFO_PATH = "uout/info/get/switchInfo/v2"
        const val USER_CODE_PATH = "uout/cbt/getUserCode"
        const val APP_EXT_INFO_PATH = "uout/appExt/getAppExtInfo"
        const val THIRD_PAY_LOGIN_CODE_PATH = "uout/third/pay/user/login/code"
        const val NEW_MESSAGE_NUMBER_PATH = "uout/other/get/faq/newMessageNumber"
    }
}
