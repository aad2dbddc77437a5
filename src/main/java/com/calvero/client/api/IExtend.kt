/*
 * Lets callers invoke SDK functions by name, with isMethodSupport available to check a name first.
 */
package com.calvero.client.api

import com.calvero.client.api.callback.GenericCallBack

interface IExtend {
    fun callMethod(funcName:String,obj:Any?,callback: GenericCallBack?,extra:String?):Any?

    fun isMethodSupport(name:String):Boolean
}
