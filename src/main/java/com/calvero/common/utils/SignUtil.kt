package com.calvero.common.utils

/**
 * Request signature over a parameter map: the md5 of the parameters sorted by key, joined as
 * key=value&key=value. Null values and the sign entry itself are left out.
 */
object SignUtil {

    @JvmStatic
    fun sign(params: Map<String, *>): String {
        val text = params.filterKeys { it != "sign" }.filterValues { it != null }
            .toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        return Md5Utils.md5(text)
    }

    @JvmStatic
    fun generateSign(params: Map<String, *>): String = sign(params)

    @JvmStatic
    fun createSign(params: Map<String, *>): String = sign(params)
}
