/*
 * Receives a changed bdc server bean value as a nullable string.
 */
package com.calvero.client.api.callback

interface BdcServerBeanCallback {
    fun onChange(bdcServerBeanString: String?)
}
