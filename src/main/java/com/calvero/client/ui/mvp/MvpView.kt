/*
 * The calls a presenter can make on its screen: loading indicator, request errors and user
 * messages.
 */
package com.calvero.client.ui.mvp

interface MvpView {
    fun showLoading()
    fun hideLoading()
    fun onRequestError(requestCode: Any?, errorMsg: String?)
    fun showMessage(msg: String?)
}
