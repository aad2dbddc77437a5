/*
 * Offers null-tolerant helpers for org.json objects: typed reads that fall back to a default,
 * guarded writes, and conversions between JSONObject, Map, Bundle and JSON text. Each reader first
 * rejects a null object or empty key, then reads only when the key is present and not JSON null.
 * Conversion failures are caught and logged, so callers get a default, null, or a partly filled
 * result instead of an exception. jsonToBundle and jsonToMap parse text and then pass the object
 * to toBundle and jsonObjectToMap.
 */
package com.calvero.common.utils

import android.os.Bundle
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object JsonUtils {
    private const val TAG = "[Common.JsonUtils]"

    /**
     * A null input gets a new empty object, so a write to it is seen by no other caller.
     */
    @JvmStatic
    fun orEmptyObject(json: JSONObject?): JSONObject = json ?: JSONObject()

    @JvmStatic
    fun optInt(json: JSONObject?, key: String?, defaultValue: Int = 0): Int {
        // A null object or a null or empty key returns the default without touching the object.
        if (json == null || key.isNullOrEmpty()) {
            return defaultValue
        }

        if (json.has(key) && !json.isNull(key)) {
            try {
                // getInt also converts other numbers and numeric strings, so "12" gives 12. A
                // value that cannot be converted throws, is logged, and gives defaultValue.
                return json.getInt(key)
            } catch (e: JSONException) {
                Logger.error(TAG, "getInt failed: ${e.localizedMessage}")
            }
        }
        return defaultValue
    }

    @JvmStatic
    fun optBoolean(json: JSONObject?, key: String?, defaultValue: Boolean = false): Boolean {
        if (json == null || key.isNullOrEmpty()) {
            return defaultValue
        }

        if (json.has(key) && !json.isNull(key)) {
            try {
                // getBoolean accepts a Boolean or the strings "true" and "false" in any case;
                // anything else falls back to defaultValue.
                return json.getBoolean(key)
            } catch (e: JSONException) {
                Logger.error(TAG, "getBoolean failed: ${e.localizedMessage}")
            }
        }
        return defaultValue
    }

    @JvmStatic
    fun mapToJsonObject(map: Map<String, *>?): JSONObject? {
        // An empty map gives null, not an empty object.
        if (map.isNullOrEmpty()) {
            return null
        }
        val json = JSONObject()
        try {
            for ((key, value) in map) {
                // Entries with empty keys or null values are skipped, so they never reach the
                // object.
                if (key.isNotEmpty() && value != null) {
                    json.put(key, value)
                }
            }
        } catch (e: JSONException) {
            Logger.error(TAG, "mapToJsonObject error: ${e.localizedMessage}")
            // put throws for a non-finite double such as NaN. In that case the partly built object
            // is discarded and null is returned.
            return null
        }
        return json
    }

    @JvmStatic
    fun optDouble(json: JSONObject?, key: String?, defaultValue: Double = 0.0): Double {
        if (json == null || key.isNullOrEmpty()) {
            return defaultValue
        }

        if (json.has(key) && !json.isNull(key)) {
            try {
                return json.getDouble(key)
            } catch (e: JSONException) {
                Logger.error(TAG, "getDouble failed: ${e.localizedMessage}")
            }
        }
        return defaultValue
    }

    @JvmStatic
    fun orEmptyArray(array: JSONArray?): JSONArray = array ?: JSONArray()

    @JvmStatic
    fun optJsonObject(json: JSONObject?, key: String?): JSONObject? {
        if (json == null || key.isNullOrEmpty()) {
            return null
        }
        try {
            if (json.has(key) && !json.isNull(key)) {
                // A value that is present but is not an object, such as a string or array, throws
                // here and the method returns null.
                return json.getJSONObject(key)
            }
        } catch (e: JSONException) {
            Logger.error(TAG, "getJsonObject failed: ${e.localizedMessage}")
        }
        return null
    }

    @JvmStatic
    fun optLong(json: JSONObject?, key: String?, defaultValue: Long = 0): Long {
        if (json == null || key.isNullOrEmpty()) {
            return defaultValue
        }

        if (json.has(key) && !json.isNull(key)) {
            try {
                return json.getLong(key)
            } catch (e: JSONException) {
                Logger.error(TAG, "getLong failed: ${e.localizedMessage}")
            }
        }
        return defaultValue
    }

    @JvmStatic
    fun optJsonArray(json: JSONObject?, key: String?): JSONArray? {
        if (json == null || key.isNullOrEmpty()) {
            return null
        }
        try {
            if (json.has(key) && !json.isNull(key)) {
                return json.getJSONArray(key)
            }
        } catch (e: JSONException) {
            Logger.error(TAG, "getJsonArray failed: ${e.localizedMessage}")
        }
        return null
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun toBundle(json: JSONObject?): Bundle {
        val bundle = Bundle()
        if (json == null) {
            return bundle
        }
        try {
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // Only strings, doubles, ints, longs and booleans are copied. Nested objects and
                // arrays are dropped, and Int is checked after Double, so each number keeps the
                // type the parser gave it.
                when (val obj = json.opt(key)) {
                    is String -> {
                        bundle.putString(key, obj)
                    }
                    is Double -> {
                        bundle.putDouble(key, obj)
                    }
                    is Int -> {
                        bundle.putInt(key, obj)
                    }
                    is Long -> {
                        bundle.putLong(key, obj)
                    }
                    is Boolean -> {
                        bundle.putBoolean(key, obj)
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure while iterating is logged, and the bundle is returned with the keys
            // copied so far.
            Logger.error(TAG, "getBundle error: ${e.localizedMessage}")
        }
        return bundle
    }

    fun mapToJson(map: Map<String, Any?>?): JSONObject? {
        if (map == null || map.isEmpty()) {
            return null
        }
        val json = JSONObject()
        try {
            for (key in map.keys) {
                // Unlike mapToJsonObject, null values are passed to put, which leaves no entry for
                // that key. A failure keeps the partly built object instead of returning null.
                json.put(key, map[key])
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }

    fun putDouble(jsonObject: JSONObject, key: String?, value: Double) {
        try {
            if (!key.isNullOrEmpty()) {
                // put rejects NaN and infinite doubles; that failure is caught and the object is
                // left unchanged.
                jsonObject.put(key, value)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun putInt(jsonObject: JSONObject, name: String, value: Int) {
        try {
            jsonObject.put(name, value)
        } catch (e: JSONException) {
            Logger.error("when add name:$name,value:$value,failed, with->" + e.message)
        }
    }

    @JvmStatic
    fun putLong(jsonObject: JSONObject, name: String, value: Long) {
        try {
            jsonObject.put(name, value)
        } catch (e: JSONException) {
            Logger.error("when add name:$name,value:$value,failed, with->" + e.message)
        }
    }

    @JvmStatic
    fun putString(json: JSONObject?, name: String, value: String?) {
        val src = json ?: JSONObject()
        try {
            // A null or empty value writes nothing, so an existing key keeps its old value.
            if (!value.isNullOrEmpty()) {
                src.put(name, value)
            }
        } catch (e: JSONException) {
            Logger.error("when add name:$name,value:$value,failed, with->" + e.message)
        }
    }

    @JvmStatic
    fun optString(json: JSONObject?, key: String?, defaultValue: String = ""): String {
        if (json == null || key.isNullOrEmpty()) {
            return defaultValue
        }
        if (json.has(key) && !json.isNull(key)) {
            try {
                // getString converts non-string values to text, so 5 becomes "5".
                return json.getString(key)
            } catch (e: JSONException) {
                Logger.error(TAG, "getString failed: ${e.localizedMessage}")
            }
        }
        return defaultValue
    }

    @JvmStatic
    fun jsonToBundle(json: String?): Bundle? {
        if (json.isNullOrEmpty()) {
            return null
        }
        return try {
            // Malformed text makes the JSONObject constructor throw, and the result is then null.
            toBundle(JSONObject(json))
        } catch (e: JSONException) {
            Logger.error(TAG, "json2Bundle error: ${e.localizedMessage}")
            null
        }
    }

    @JvmStatic
    fun jsonToMap(json: String?): MutableMap<String, Any>? {
        if (json.isNullOrEmpty()) {
            return null
        }
        val map = LinkedHashMap<String, Any>()
        try {
            // A parse failure is logged and leaves the map empty, so callers get an empty map
            // rather than null. Values stay raw org.json types, including nested JSONObject and
            // JSONArray.
            jsonObjectToMap(map, JSONObject(json))
        } catch (e: Exception) {
            Logger.error(TAG, "json2map error: ${e.localizedMessage}")
        }
        return map
    }

    @JvmStatic
    fun jsonObjectToMap(map: MutableMap<String, Any>?, json: JSONObject?): MutableMap<String, Any>? {
        if (json == null) {
            return map
        }
        try {
            // Entries are written into the caller's map when one is given, so that map is changed
            // in place and returned. A null map together with a null json returns null.
            val result = map ?: LinkedHashMap()
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = json.opt(key)
                // JSON null values are left out rather than stored as the JSONObject.NULL marker.
                if (value != null && value != JSONObject.NULL) {
                    result[key] = value
                }
            }
            return result
        } catch (e: Exception) {
            Logger.error(TAG, "jsonObject2Map error: ${e.localizedMessage}")
        }
        return map
    }

    @JvmStatic
    fun jsonObjectToStringMap(map: MutableMap<String, String>?, json: JSONObject?): MutableMap<String, String>? {
        if (json == null) {
            return map
        }
        val result = map ?: LinkedHashMap()
        try {
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = json.opt(key)
                if (value != null && value != JSONObject.NULL) {
                    // toString turns nested objects and arrays into JSON text and numbers into
                    // their text form, so true becomes "true".
                    result[key] = value.toString()
                }
            }
        } catch (e: Exception) {
            Logger.error(TAG, "jsonObject2MapString error: ${e.localizedMessage}")
        }
        return result
    }

    @JvmStatic
    fun mapKeysToJsonString(map: Map<String, Any?>?): String {
        if (map.isNullOrEmpty()) {
            return ""
        }
        val jsonArray = JSONArray()
        try {
            for (key in map.keys) {
                // Only the keys are written, in the map's order; {"a":1,"b":2} gives ["a","b"].
                jsonArray.put(key)
            }
        } catch (e: Exception) {
            Logger.error(TAG, "map2jsonArray error: ${e.localizedMessage}")
        }
        return jsonArray.toString()
    }

    fun putJsonObject(jsonObject: JSONObject, name: String, value: JSONObject?) {
        // A null value is skipped, so an existing entry under that name is left unchanged.
        if (value != null) {
            try {
                jsonObject.put(name, value)
            } catch (e: JSONException) {
                Logger.error("when add name:$name,value:$value,failed, with->" + e.message)
            }
        }
    }
}
