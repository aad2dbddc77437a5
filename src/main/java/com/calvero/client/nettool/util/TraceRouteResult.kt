/*
 * Result code and message; createDefault gives code -1 with an empty message.
 */
package com.calvero.client.nettool.util

data class TraceRouteResult(var code: Int, var message: String) {

    companion object {
        fun createDefault(): TraceRouteResult {
            return TraceRouteResult(-1, "")
        }
    }
}
