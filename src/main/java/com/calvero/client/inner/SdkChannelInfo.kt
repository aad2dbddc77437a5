/*
 * Converts channel login details between an SdkChannelInfo object and a flat JSON string.
 * buildJson writes each string field that is not null, plus both avatar sizes, and parseJson reads
 * the same eight keys back. The key names in both methods must stay identical, or a round trip
 * silently loses data.
 */
package com.calvero.client.inner

import android.text.TextUtils
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.Logger
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

/**
 * Every field has a default, so the no-argument constructor used by parseJson yields empty strings
 * and zero sizes.
 */
data class SdkChannelInfo(
    var thirdName: String? = "",
    var thirdUserId: String? = "",
    var thirdToken: String? = "",
    var thirdSecret: String? = "",
    var avatarUrl: String? = "",
    var avatarWidth: Int = 0,
    var avatarHeight: Int = 0,
    var gender: String? = ""
) : Serializable {

    companion object {
        /**
         * Changing this fixed id makes instances serialized earlier fail to deserialize.
         */
        private const val serialVersionUID = -1329124444195156548L
        @JvmStatic
        fun buildJson(info: SdkChannelInfo?): String {
            // A null argument is logged and returns an empty string rather than a JSON object, so
            // callers must handle both forms.
            if (info == null) {
                Logger.error("ChannelInfo is NULL!")
                return ""
            }
            val json = JSONObject()
            // String fields that are null are skipped, so their keys are absent from the output
            // instead of being written as null.
            info.thirdSecret?.let {
                JsonUtils.putString(json, "thirdSecret", it)
            }
            info.thirdToken?.let {
                JsonUtils.putString(json, "thirdToken", it)
            }
            info.thirdName?.let {
                JsonUtils.putString(json, "thirdName", it)
            }
            info.thirdUserId?.let {
                JsonUtils.putString(json, "thirdUserId", it)
            }

            info.avatarUrl?.let {
                JsonUtils.putString(json, "avatarUrl", it)
            }
            // The sizes are non-null Ints, so both keys are always passed to putInt, zero
            // included.
            JsonUtils.putInt(json, "avatarWidth", info.avatarWidth)
            JsonUtils.putInt(json, "avatarHeight", info.avatarHeight)

            info.gender?.let {
                JsonUtils.putString(json, "gender", it)
            }
            return json.toString()
        }

        @JvmStatic
        fun parseJson(json: String?): SdkChannelInfo {
            val channelInfo = SdkChannelInfo()
            // Null or empty input returns the all-default object instead of throwing.
            if (TextUtils.isEmpty(json)) {
                Logger.error("Json is NULL")
                return channelInfo
            }
            try {
                json?.let {
                    // Malformed text throws JSONException here, before any field is assigned, so
                    // the result stays all defaults.
                    val jsonObject = JSONObject(json)
                    channelInfo.thirdSecret = JsonUtils.optString(jsonObject, "thirdSecret")
                    channelInfo.thirdToken = JsonUtils.optString(jsonObject, "thirdToken")
                    channelInfo.thirdName = JsonUtils.optString(jsonObject, "thirdName")
                    channelInfo.thirdUserId = JsonUtils.optString(jsonObject, "thirdUserId")
                    channelInfo.avatarUrl = JsonUtils.optString(jsonObject, "avatarUrl")
                    channelInfo.avatarWidth = JsonUtils.optInt(jsonObject, "avatarWidth")
                    channelInfo.avatarHeight = JsonUtils.optInt(jsonObject, "avatarHeight")
                    channelInfo.gender = JsonUtils.optString(jsonObject, "gender")
                }
            } catch (e: JSONException) {
                // The error is only printed, so callers cannot tell a parse failure from empty
                // input.
                e.printStackTrace()
            }
            return channelInfo
        }
    }
}
