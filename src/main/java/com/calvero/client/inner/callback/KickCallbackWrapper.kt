/*
 * Relays kick success and failure results to whichever KickCallback was last passed to
 * setKickCallback. While none is set, both calls do nothing.
 */
package com.calvero.client.inner.callback

import com.calvero.client.api.callback.KickCallback

/**
 * 为KickCallback包装一层
 */
class KickCallbackWrapper : KickCallback {
    private  var mKickCallback: KickCallback ? = null

    override fun onSuccess(result: Int, msg: String?) {
        mKickCallback?.onSuccess(result, msg)
    }

    override fun onFailed(result: Int, msg: String?) {
        mKickCallback?.onFailed(result, msg)
    }

    fun setKickCallback(mKickCallback: KickCallback?) {
        this.mKickCallback = mKickCallback
    }
}
