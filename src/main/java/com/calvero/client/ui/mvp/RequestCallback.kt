/*
 * Request listener where only onSuccess must be implemented. Start, finish and failure default to
 * doing nothing.
 */
package com.calvero.client.ui.mvp

interface RequestCallback {
    fun onStart() {}
    fun onFinish() {}
    fun onFailure(code: Int, msg: String?) {}
    fun onSuccess(data: String?)
}
