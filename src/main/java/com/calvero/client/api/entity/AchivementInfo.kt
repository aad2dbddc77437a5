/*
 * Holds one achievement record as three nullable strings, built from a JSONObject by the companion
 * parser and printed as bracketed text by toString.
 */
package com.calvero.client.api.entity

import com.calvero.client.api.utils.JSONUtils
import org.json.JSONObject

class AchivementInfo {
    var channelName: String? = null
    var achievementId: String? = null
    var extJsonParams: String? = null
    override fun toString(): String {
        return "AchivementInfo [channelName=" + channelName + ", achievementId=" + achievementId + ", extJsonParams=" + extJsonParams + "]"
    }

    companion object {
        /**
         * Reads each key through JSONUtils.getString, so what an absent key leaves in a field
         * depends on that helper.
         */
        fun parseJson(jsonObj: JSONObject): AchivementInfo {
            val info = AchivementInfo()
            info.channelName = JSONUtils.getString(jsonObj, "channelName")
            info.achievementId = JSONUtils.getString(jsonObj, "achievementId")
            info.extJsonParams = JSONUtils.getString(jsonObj, "extJsonParams")
            return info
        }
    }
}
