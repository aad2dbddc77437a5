/*
 * Immutable holder of a code, message and channel id, all non-null.
 */
package com.calvero.client.inner.callback

data class PlatSdkInitResult(
    val code: Int,
    val msg: String,
    val channelId: String
)
