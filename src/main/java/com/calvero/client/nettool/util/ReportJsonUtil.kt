/*
 * Adds named entries to a JSONObject. Each method returns without changing anything while
 * NetToolManager.isWriting is true, which holds during report file writes. An empty name is
 * ignored. putValue replaces an existing key, but putArray and putObject keep the first value
 * stored under a name. Put failures are only logged.
 */
package com.calvero.client.nettool.util

import com.calvero.client.nettool.NetToolManager
import com.calvero.common.utils.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ReportJsonUtil {
    private const val TAG = "[ReportJsonUtil]"

    fun putValue(
        data: JSONObject?, name: String,
        value: Any?
    ) {
        if (NetToolManager.isWriting) {
            Logger.warn(TAG, "json is writing...")
            return
        }
        val root = data ?: JSONObject()
        try {
            if (name.isNotEmpty()) {
                root.put(name, value)
            }
        } catch (e: JSONException) {
            Logger.info(
                "when add name:$name,value:$value,failed, with->" + e.message
            )
        }
    }

    fun putArray(data: JSONObject?, name: String, value: JSONArray?) {
        if (NetToolManager.isWriting) {
            Logger.warn(TAG, "json is writing...")
            return
        }
        val root: JSONObject = data ?: JSONObject()
        try {
            // The has check means a second putArray with the same name leaves the first array in
            // place.
            if (name.isNotEmpty() && !root.has(name)) {
                root.put(name, value)
            }
        } catch (e: Exception) {
            Logger.info(
                "when add name:$name,failed, with->" + e.message
            )
        }
    }

    fun putObject(data: JSONObject?, name: String, value: JSONObject?) {
        if (NetToolManager.isWriting) {
            Logger.warn(TAG, "json is writing...")
            return
        }
        val root = data ?: JSONObject()
        try {
            if (name.isNotEmpty() && !root.has(name)) {
                root.put(name, value)
            }
        } catch (e: Exception) {
            Logger.info(
                "when add name:$name,failed, with->" + e.message
            )
        }
    }
}
