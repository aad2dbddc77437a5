/*
 * Carries details of one recording and converts them to and from JSON text. The companion's
 * parseJson serializes an instance and buildJson reads one back using the same seven keys. Both
 * return an empty or null result instead of throwing when input is missing or conversion fails.
 */
package com.calvero.client.api.entity

import android.text.TextUtils
import com.calvero.client.api.utils.JSONUtils
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * 录制信息
 */
class RecordInfo {
    /** 视频地址  */
    var targetPath: String? = null
    /** 语言转换文字  */
    var convertText: String? = null
    /** 录制时长  */
    var duration: Long = 0
    /** 开始时间  */
    var startTime: Long = 0
    /** 结束时间  */
    var endTime: Long = 0
    /** 录屏路径  */
    var recordedPath: String? = null
    /** 语言是否支持  */
    var isTranslateEnable: Boolean = false

    companion object {

        /**
         * 生成json数据
         */
        @JvmStatic
        fun parseJson(info: RecordInfo?): String {
            // A null instance yields an empty string, the same result as a failed conversion, so
            // callers cannot tell the two apart.
            if (info == null) {
                return ""
            }
            try {
                val jsonObject = JSONObject()
                // JSONObject.put with a null value removes the key, so a null targetPath,
                // convertText or recordedPath is left out of the output.
                jsonObject.put("targetPath", info.targetPath)
                jsonObject.put("convertText", info.convertText)
                jsonObject.put("duration", info.duration)
                jsonObject.put("startTime", info.startTime)
                jsonObject.put("endTime", info.endTime)
                jsonObject.put("recordedPath", info.recordedPath)
                // The boolean goes under translateEnable, without the is prefix, and buildJson
                // reads that same key.
                jsonObject.put("translateEnable", info.isTranslateEnable)
                return jsonObject.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }

        }

        /**
         * 解析json生成录制信息
         */
        @JvmStatic
        fun buildJson(jsonData: String): RecordInfo? {
            // An empty string returns null without parsing. Malformed JSON throws in the
            // JSONObject constructor and also ends in null through the catch.
            if (TextUtils.isEmpty(jsonData)) {
                return null
            }
            val info = RecordInfo()
            try {
                val jsonObject = JSONObject(jsonData)
                info.targetPath = JSONUtils.getString(jsonObject, "targetPath")
                info.convertText = JSONUtils.getString(jsonObject, "convertText")
                info.duration = JSONUtils.getLong(jsonObject, "duration")
                info.endTime = JSONUtils.getLong(jsonObject, "endTime")
                info.startTime = JSONUtils.getLong(jsonObject, "startTime")
                info.recordedPath = JSONUtils.getString(jsonObject, "recordedPath")
                info.isTranslateEnable = JSONUtils.getBoolean(jsonObject, "translateEnable")
                return info
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

        }
    }
}
