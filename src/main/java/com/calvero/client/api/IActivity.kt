/*
 * Channel operations for web pages, gift exchange, login-code entry and the double-service view.
 * Each takes the caller's Activity or Context plus an optional extension or data string, and
 * asynchronous answers go through GenericCallBack.
 */
package com.calvero.client.api

import android.app.Activity
import android.content.Context
import com.calvero.client.api.callback.GenericCallBack

interface IActivity {
    /**
     * 打开渠道服webview
     *
     */
    fun openChannelWebActivity(activity: Activity, url: String, extension: String?)

    fun openPlatWebActivity(context: Context, url: String, extension: String?)

    fun isCanShowGiftExchange(context: Context, extension: String?): Boolean

    fun openGiftChange(activity: Activity, callback: GenericCallBack?, extension: String?)

    /**
     * 根据channel，让渠道决定是否显示个人中心兑换码入口
     */
    fun isCanShowLoginCode(context: Context?, channel: String?, callback: GenericCallBack?)

    /**
     * This overload takes no channel, so implementations must provide both isCanShowLoginCode
     * variants.
     */
    fun isCanShowLoginCode(context: Context, callback: GenericCallBack?)

    fun openLoginCode(activity: Activity, callBack: GenericCallBack?, extension: String?)

    fun showDoubleService(activity: Activity, data: String?)
}
