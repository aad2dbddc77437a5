/*
 * Builds URL text: form-encodes single values as UTF-8, extracts a host and joins parameter maps
 * into query strings. The method names in the private fields are shared mutable state, and
 * buildQueryString compares against the default one to pick its first separator.
 */
package com.calvero.common.utils

import android.text.TextUtils
import java.net.URLEncoder

object UrlUtils {
    private const val LOG_TAG = "[UrlUtils]"

    @JvmStatic
    fun urlEncode(str: String?): String {
        // Null and empty input both give "". Encoding uses form rules, so "a b&c" becomes
        // "a+b%26c".
        if (TextUtils.isEmpty(str)) return ""
        return try {
            str?.let {
                URLEncoder.encode(it, ENCODING_UTF8)
            } ?: ""
        } catch (ignore: Exception) {
            NtLog.error("[UrlUtils]toURLEncoded error:$ignore")
            ""
        }
    }
    fun getHost(strUrl: String): String {
        var retHost = strUrl.substringAfter("//")
        if (retHost.contains(PATH_SEPARATOR)) {
            retHost = retHost.substring(0, retHost.indexOf(PATH_SEPARATOR))
        }
        return retHost
    }

    fun buildQueryString(method: String, params: Map<String, *>): String {
        val builder = StringBuilder()
        var index = 0
        for ((key, rawValue) in params) {
            // Values must be String or null, or the cast throws; keys are appended unencoded.
            val value = urlEncode(rawValue as String?)
            // Only the first pair of a defaultMethod request gets "?". Other methods start with
            // "&", so GET with a=1 and b="x y" gives "?a=1&b=x+y".
            if (index == 0 && method == defaultMethod) {
                builder.append("?")
            } else {
                builder.append("&")
            }
            builder.append(key)
            builder.append("=")
            builder.append(value)
            index++
        }
        return builder.toString()
    }

    fun encodeParams(params: Map<String, Any?>?): String {
        // A null map gives "". A null value is encoded as the text null, and keys stay unencoded.
        return params?.entries?.joinToString("&") { (key, value) ->
            "$key=${URLEncoder.encode(value.toString(), ENCODING_UTF8)}"
        } ?: ""
    }

    fun getDefaultMethod(): String {
        return defaultMethod
    }

    fun setDefaultMethod(value: String) {
        // This changes which method buildQueryString prefixes with "?".
        defaultMethod = value
    }

    fun getPostMethod(): String {
        return postMethod
    }

    fun setPostMethod(value: String) {
        postMethod = value
    }

    fun getPostJsonMethod(): String {
        return postJsonMethod
    }

    fun setPostJsonMethod(value: String) {
        postJsonMethod = value
    }

    const val ENCODING_UTF8 = "UTF-8"
    private const val PATH_SEPARATOR = "/"
    private var defaultMethod = "GET"
    private var postMethod = "POST"
    private var postJsonMethod = "POST_JSON"

}
