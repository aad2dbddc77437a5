package com.calvero.client.api.callback

/**
 * obj is untyped; the receiver must cast it to whatever type the specific call delivers.
 */
interface GenericCallBack {
    /**
     * 通用回调接口：
     * @param code      response code
     * @param message   response message
     * @param obj       response data / custom object
     */
    fun onGenericCallBack(code: Int, message: String?, obj: Any?)
}
