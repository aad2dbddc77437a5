package com.calvero.client.core.service

import com.calvero.client.core.entity.SwitchInfo

/**
 * 开关信息请求回调
 */
interface SwitchCallBack {
    /**
     * 开关信息请求结果回调
     * @param code 响应码
     * @param switchInfo 开关信息，可能为null
     */
    fun onSwitchResult(code: Int, switchInfo: SwitchInfo?)
}
