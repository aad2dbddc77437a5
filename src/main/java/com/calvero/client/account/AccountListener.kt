/*
 * Callback contract through which AccountManager reports login success, failure, cancellation and
 * logout outcomes with codes.
 */
package com.calvero.client.account

import com.herosdk.bean.UserInfo
import model.AuthInfo

interface AccountListener {
    fun onLoginSuccess(authInfo: AuthInfo?, userInfo: UserInfo?)
    fun onLoginFailed(code: Int, message: String?)
    fun onLoginCancel()
    fun onLogout(code: Int, message: String?)
}
