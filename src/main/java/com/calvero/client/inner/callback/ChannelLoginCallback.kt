/*
 * Callback receiving a channel login info, possibly null, and an integer result.
 */
package com.calvero.client.inner.callback

import com.calvero.client.inner.SdkChannelInfo

/**
 * 渠道登录结果回调
 */
interface ChannelLoginCallback {

    fun onLoginResult(loginInfo: SdkChannelInfo?, result: Int)
}
