package com.calvero.client.api.callback

interface ExitCallBack {
    /** The player confirmed the exit: the game closes itself. */
    fun doExit()
    fun onExitFailed()
    /** The channel has no exit dialog of its own: the game shows its own. */
    fun onNoChannelExiter()
}
