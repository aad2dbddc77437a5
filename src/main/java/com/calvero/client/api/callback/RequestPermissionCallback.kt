/*
 * Reports the outcome of a permission request as a code with an optional message.
 */
package com.calvero.client.api.callback

/**
 *Description 用于权限回调
 */
interface RequestPermissionCallback {
    fun onRequestPermissionResult(code: Int, message: String?)
}
