/*
 * Reports init, login and logout outcomes, each with a code and a non-null message. onInitSuccess,
 * onInitFail and onLoginFail also carry a data string.
 */
package com.calvero.client.api.callback

interface UserCallBack {
    fun onLoginSuccess(code: Int, message: String)
    fun onLoginFail(code: Int, message: String, data: String)
    fun onLoginCancel(code: Int, message: String)
    fun onLogoutFinish(code: Int, message: String)
    fun onInitSuccess(code: Int, message: String, data: String)
    fun onInitFail(code: Int, message: String, data: String)
}
