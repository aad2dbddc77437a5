/*
 * Holds a message, a channel name and extra JSON parameters as text, built from a JSONObject by
 * the companion's parseJson and printed by toString.
 */
package com.calvero.client.api.entity

import com.calvero.client.api.utils.JSONUtils
import org.json.JSONObject

class RequestChallengeInfo {

    var message: String? = null
    var channelName: String? = null
    var extJsonParams: String? = null

    override fun toString(): String {
        return "RequestChallengeInfo [message=$message, channelName=$channelName, extJsonParams=$extJsonParams]"
    }

    companion object {

        fun parseJson(jsonObj: JSONObject): RequestChallengeInfo {
            val info = RequestChallengeInfo()
            info.channelName = JSONUtils.getString(jsonObj, "channelName")
            info.message = JSONUtils.getString(jsonObj, "message")
            // extJsonParams is kept as raw text and is not parsed here.
            info.extJsonParams = JSONUtils.getString(jsonObj, "extJsonParams")
            return info
        }
    }

}
