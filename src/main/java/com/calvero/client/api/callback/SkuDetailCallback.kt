/*
 * Delivers a nullable list of SkuDetailsInfo on success, or a code and message on failure.
 */
package com.calvero.client.api.callback

import com.calvero.client.api.entity.SkuDetailsInfo

interface SkuDetailCallback {

    fun onSuccess(skuDetails: List<SkuDetailsInfo>?)
    fun onFailed(code: Int, message: String?)
}
