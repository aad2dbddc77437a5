/*
 * Declares network diagnostics: startNetTool and setNetMonitorInfo must be implemented, while the
 * automatic, manual and deferred-upload checks default to doing nothing.
 */
package com.calvero.client.api

import android.content.Context
import com.calvero.client.api.entity.NetMonitorInfo

interface INetTool {
    fun startNetTool(context: Context,info: NetMonitorInfo?)

    fun checkNetSdkAuto(context:Context) {
        // 自动网络检测
    }
    fun checkNetSdkManual(context:Context,questionId:String,questionMessagesId:String) {
        // 手动网络检测
    }
    fun uploadNextTime(context: Context) {
        // 下次上传
    }

    fun setNetMonitorInfo(netMonitorInfo: NetMonitorInfo?)
}
