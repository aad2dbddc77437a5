package com.calvero.client.core.service

import com.calvero.client.core.entity.ConfigInfo

/**
 * 配置请求回调
 */
interface ConfigCallBack {
    /**
     * 配置请求结果回调
     * @param code 响应码
     * @param configInfo 配置信息，可能为null
     */
    fun onConfigResult(code: Int, configInfo: ConfigInfo?)
}
