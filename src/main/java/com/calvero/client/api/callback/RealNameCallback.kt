package com.calvero.client.api.callback

/**
 * The result comes back as a nullable String, not as a status code.
 */
interface RealNameCallback {
    /**
     * 实名认证回调结果
     * @param result 实名认证结果
     */
    fun onResult(result: String?)
}
