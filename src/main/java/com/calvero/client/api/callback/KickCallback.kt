/*
 * Reports a kick request as success or failure, each with a code and message.
 */
package com.calvero.client.api.callback

interface KickCallback {
    fun onSuccess(code: Int, message: String?)
    fun onFailed(code: Int, message: String?)
}
