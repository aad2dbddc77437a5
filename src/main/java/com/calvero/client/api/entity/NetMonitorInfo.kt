/*
 * Carries role, server, area, domain-map, CDN and custom fields and converts them to and from a
 * JSON string. buildJson writes each field under its own property name, with domains as a nested
 * object, and parseJson reads the same keys back. Both catch every exception and print its stack
 * trace instead of throwing.
 */
package com.calvero.client.api.entity

import com.calvero.client.api.utils.JSONUtils
import org.json.JSONObject

class NetMonitorInfo {
    var isAuto = false
    var roleId: String? = ""
    var roleName: String? = ""
    var serverId: String? = ""

    var serverName: String? = ""
    var areaId: String? = ""

    var uniqueId: String? = ""

    /**
     * Values may be null; buildJson nests this map as a JSON object and parseJson rebuilds it from
     * text.
     */
    var domains: Map<String, String?>? = null

    var cdnUrl: String? = ""

    var customInfo: String? = ""

    companion object {
        @JvmStatic
        fun buildJson(info: NetMonitorInfo?): String {
            // A null info gives an empty string, the same result as an exception inside the try
            // block, so callers cannot tell the two apart.
            if (info == null) return ""
            try {
                val jsonObject = JSONObject()
                jsonObject.put("isAuto", info.isAuto)
                jsonObject.put("roleId", info.roleId)
                jsonObject.put("roleName", info.roleName)
                jsonObject.put("serverId", info.serverId)
                jsonObject.put("serverName", info.serverName)
                jsonObject.put("areaId", info.areaId)
                jsonObject.put("uniqueId", info.uniqueId)
                jsonObject.put("domains", JSONUtils.mapToJsonObject(info.domains))
                jsonObject.put("cdnUrl", info.cdnUrl)
                jsonObject.put("customInfo", info.customInfo)
                return jsonObject.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        @JvmStatic
        fun parseJson(s: String?): NetMonitorInfo? {
            // Null or empty input gives null; malformed text makes JSONObject throw before any
            // field is set, so a default instance comes back with isAuto false and every string
            // empty.
            if (s == null || s.length == 0) return null
            val info = NetMonitorInfo()
            try {
                val jsonObject = JSONObject(s)
                info.isAuto = JSONUtils.getBoolean(jsonObject, "isAuto")
                info.areaId = JSONUtils.getString(jsonObject, "areaId")
                info.roleId = JSONUtils.getString(jsonObject, "roleId")
                info.roleName = JSONUtils.getString(jsonObject, "roleName")
                info.serverId = JSONUtils.getString(jsonObject, "serverId")
                info.serverName = JSONUtils.getString(jsonObject, "serverName")
                info.uniqueId = JSONUtils.getString(jsonObject, "uniqueId")
                // The nested domains object is read as a string and handed to json2map to rebuild
                // the map.
                info.domains =
                    JSONUtils.json2map(JSONUtils.getString(jsonObject, "domains"))
                info.cdnUrl = JSONUtils.getString(jsonObject, "cdnUrl")
                info.customInfo = JSONUtils.getString(jsonObject, "customInfo")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return info
        }
    }
}
