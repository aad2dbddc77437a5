/*
 * Reports share success or failure; onShareChannel has an empty default body, so overriding it is
 * optional.
 */
package com.calvero.client.api.callback

interface ShareCallBack {
    fun onShareSuccess(data: Any?)
    fun onShareFail(status: Int, msg: String)
    fun onShareChannel(channel: String){
    }
}
