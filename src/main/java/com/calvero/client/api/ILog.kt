package com.calvero.client.api

import android.content.Context
import com.calvero.client.api.callback.GenericCallBack

interface ILog {

    /**
     * 上传日志
     *
     * @param activity : activity
     * @param userId : 用户id
     * @param callback : 回调
     */
    fun uploadLog(activity: Context, userId: String?, callback: GenericCallBack?)
    /**
     * 设置上传参数
     *
     * @param url : 日志的上传地址
     * @param elapsedTime : 时间间隔（单位秒）
     * @param frequency : 频率（例：frequency = 3 一分钟检测三次是否达到上传条件
     */
    fun setUploadParam(url: String, elapsedTime: Int = 5, frequency: Int = 2)
}
