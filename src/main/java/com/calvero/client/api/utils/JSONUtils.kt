/*
 * Null-tolerant helpers over org.json. They read typed values with fixed fallbacks and convert
 * between JSONObject and Map. Each typed getter checks that the key exists, reads it, and on a
 * type mismatch logs the error and returns a zero, false or empty default, so a caller cannot tell
 * a missing key from a bad value. The map helpers iterate the object's keys and copy each entry
 * into a caller-supplied map or a new LinkedHashMap.
 */
package com.calvero.client.api.utils

import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject

object JSONUtils {
    /**
     * org.json coerces numeric strings here, so "2.5" yields 2.5, while "abc" is logged and gives
     * 0.0.
     */
    @JvmStatic
    fun getDouble(jsonObj: JSONObject, key: String): Double {
        try {
            if (jsonObj.has(key) && key.isNotEmpty()) {
                return jsonObj.getDouble(key)
            }
        } catch (e: JSONException) {
            LogUtil.e("getDouble failed", e)
        }
        return 0.0
    }

    /**
     * A fractional number is truncated by org.json, so 3.9 yields 3.
     */
    @JvmStatic
    fun getInt(jsonObj: JSONObject, key: String): Int {
        try {
            if (jsonObj.has(key) && key.isNotEmpty()) {
                return jsonObj.getInt(key)
            }
        } catch (e: JSONException) {
            LogUtil.e("getInt failed", e)
        }
        return 0
    }

    /**
     * Non-string values are coerced to text by org.json, so a stored 5 returns "5".
     */
    @JvmStatic
    fun getString(jsonObj: JSONObject, key: String): String {
        try {
            if (jsonObj.has(key) && key.isNotEmpty()) {
                return jsonObj.getString(key)
            }
        } catch (e: JSONException) {
            LogUtil.e("getString failed", e)
        }
        return ""
    }

    fun getBoolean(jsonObj: JSONObject, key: String): Boolean {
        try {
            if (jsonObj.has(key) && key.isNotEmpty()) {
                return jsonObj.getBoolean(key)
            }
        } catch (e: JSONException) {
            LogUtil.e("getBoolean failed", e)
        }
        return false
    }

    fun getLong(jsonObj: JSONObject, key: String): Long {
        try {
            if (jsonObj.has(key) && key.isNotEmpty()) {
                return jsonObj.getLong(key)
            }
        } catch (e: JSONException) {
            LogUtil.e("getLong failed", e)
        }
        return 0
    }

    /**
     * Returns null for null or empty input. Malformed JSON makes the JSONObject constructor throw
     * before any copying, so the result is then an empty map rather than null.
     */
    fun json2map(s: String?): Map<String, String>? {
        if (TextUtils.isEmpty(s)) return null
        val map: MutableMap<String, String> = HashMap()
        try {
            jsonObject2MapString(map, JSONObject(s))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return map
    }

    /**
     * Values keep their raw org.json types, so nested JSONObject or JSONArray instances are stored
     * as they are. Null JSON returns the given map untouched, but a failure during copying returns
     * null and discards the partly filled map.
     */
    fun jsonObject2Map(
        map: MutableMap<String, Any?>?,
        jsonObject: JSONObject?
    ): MutableMap<String, Any?>? {
        if (jsonObject == null) {
            return map
        }
        try {
            val result: MutableMap<String, Any?> = map ?: LinkedHashMap()
            val iterator = jsonObject.keys()
            while (iterator.hasNext()) {
                val key = iterator.next().toString()
                val value = jsonObject[key]
                result[key] = value
            }
            return result
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Each value goes through getString, so it is stored as text. On failure the original argument
     * is returned; if that argument was null, the partly built LinkedHashMap is lost and null
     * comes back.
     */
    fun jsonObject2MapString(
        map: MutableMap<String, String>?,
        jsonObject: JSONObject?
    ): MutableMap<String, String>? {
        if (jsonObject == null) {
            LogUtil.e("jsonObject2MapString: the jsonObject is null!")
            return map
        }
        try {
            val result: MutableMap<String, String> = map ?: LinkedHashMap()
            val iterator = jsonObject.keys()
            while (iterator.hasNext()) {
                val key = iterator.next().toString()
                val value = jsonObject.getString(key)
                result[key] = value
            }
            return result
        } catch (e: Exception) {
            LogUtil.e("jsonObject2MapString:$e")
        }
        return map
    }

    /**
     * Null or empty input gives null instead of an empty object. With org.json a null map value
     * removes the key, so it does not appear in the result. Any JSONException drops the whole
     * object and returns null.
     */
    fun mapToJsonObject(map: Map<String, *>?): JSONObject? {
        if (map == null || map.isEmpty()) {
            return null
        }
        val jsonObject = JSONObject()
        try {
            for (key in map.keys) {
                jsonObject.put(key, map[key])
            }
            return jsonObject
        } catch (e: JSONException) {
            LogUtil.e("JSONUtils", " mapToJsonObject :$e")
        }
        return null
    }
}
