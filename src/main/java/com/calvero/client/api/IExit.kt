/*
 * Declares how the game asks the SDK to exit or release resources; setExitCallback defaults to a
 * no-op, so implementers may skip it.
 */
package com.calvero.client.api

import android.app.Activity
import com.calvero.client.api.callback.ExitCallBack

interface IExit {

    /**
     * 退出游戏
     */
    fun exit(activity: Activity, extra: String?)


    /**
     * 释放资源，关闭连接线程
     */
    fun releaseResource(activity: Activity, extra: String?)

    /**
     * 设置退出回调
     */
    fun setExitCallback(callback: ExitCallBack?) {

    }

}
