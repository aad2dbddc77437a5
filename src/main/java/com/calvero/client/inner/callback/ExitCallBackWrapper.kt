/*
 * Forwards exit events to a game-supplied ExitCallBack that is installed later through
 * setExitCallback. Until one is set, or after null is set, every event is silently dropped.
 */
package com.calvero.client.inner.callback

import com.calvero.client.api.callback.ExitCallBack
import com.calvero.common.utils.Logger

class ExitCallBackWrapper : ExitCallBack {

    private var gameExitCallback: ExitCallBack? = null

    override fun doExit() {
        Logger.info("begin to call game doExit")
        gameExitCallback?.doExit()
    }

    override fun onExitFailed() {
        gameExitCallback?.onExitFailed()
    }

    override fun onNoChannelExiter() {
        Logger.info("begin to call game noChannelExter")
        gameExitCallback?.onNoChannelExiter()
    }

    /**
     * 为调用game端的退出接口做封装
     */
    fun setExitCallback(gameExitCallback: ExitCallBack?) {
        this.gameExitCallback = gameExitCallback
    }
}
