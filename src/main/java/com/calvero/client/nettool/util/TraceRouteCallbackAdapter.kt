/*
 * Turns each TraceRouteListener event into a call to an optional lambda, one lambda per event set
 * through the matching setter.
 */
package com.calvero.client.nettool.util

class TraceRouteCallbackAdapter : TraceRouteListener {
    /**
     * While a callback is null, its matching event is ignored.
     */
    private var failedCallback: ((Int, String) -> Unit)? = null
    private var successCallback: ((TraceRouteResult) -> Unit)? = null
    private var updateCallback: ((String) -> Unit)? = null

    fun setFailedCallback(callback: (Int, String) -> Unit) {
        failedCallback = callback
    }

    fun setSuccessCallback(callback: (TraceRouteResult) -> Unit) {
        successCallback = callback
    }

    fun setUpdateCallback(callback: (String) -> Unit) {
        updateCallback = callback
    }

    override fun onFailed(code: Int, reason: String) {
        failedCallback?.invoke(code, reason)
    }

    override fun onSuccess(traceRouteResult: TraceRouteResult) {
        successCallback?.invoke(traceRouteResult)
    }

    override fun onUpdate(text: String) {
        updateCallback?.invoke(text)
    }
}
