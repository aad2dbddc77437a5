/*
 * Reports a request's outcome: AuthInfo with optional extra JSON, or a failure code and message.
 */
package com.calvero.client.core.service

import model.AuthInfo
import org.json.JSONObject

interface RequestCallBack {
    fun onSuccess(authInfo: AuthInfo, extInfo: JSONObject?)

    fun onFailed(failedCode: Int, msg: String)
}
