/*
 * Keeps one process-wide GenericCallBack in a single slot. Either setter replaces it, and
 * getCallback returns the last value stored, or null if none has been stored.
 */
package com.calvero.client.ui.activecode

import com.calvero.client.api.callback.GenericCallBack

object LoginCodeCallbackHolder {
    private var callback: GenericCallBack? = null

    fun getCallback(): GenericCallBack? = callback

    fun setCallbackWithKey(cb: GenericCallBack?, key: String?) {
        callback = cb
    }

    fun setCallback(cb: GenericCallBack?) {
        callback = cb
    }
}
