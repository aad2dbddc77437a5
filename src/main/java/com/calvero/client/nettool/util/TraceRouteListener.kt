/*
 * Callback for trace-route events: a failure code and reason, the final result, and progress text.
 */
package com.calvero.client.nettool.util

interface TraceRouteListener {
    fun onFailed(code: Int, reason: String)

    fun onSuccess(traceRouteResult: TraceRouteResult)

    fun onUpdate(text: String)
}
