/*
 * Turns a raw platform response body into an ApiResult. Code 0 becomes Success holding the result
 * object, or the whole JSON when there is no result key. Any other code becomes Failure with its
 * reason, and any exception becomes Failure(-1000). Logging depends on Logger checks for the URL.
 */
package com.calvero.common.network

import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.Logger
import org.json.JSONObject

object ApiService {
    const val TAG = "[ApiService]"

    fun <T> parseApiResponse(urlString: String, response: String): ApiResult<T> {
        return try {
            val json = JSONObject(response)
            val code = json.optInt("code")
            if (Logger.shouldAllowRequest(urlString, Logger.RES_CODE)) {
                Logger.info(TAG, " PlatResponse $urlString"," code:$code")
            }
            // optInt reads a missing code as 0, so a body without a code field counts as success.
            if (code != 0) {
                Logger.debug(TAG, urlString, "PlatResponse | fail", response)
                val reason = JsonUtils.optString(json, "reason")
                ApiResult.Failure(code, reason)
            } else {
                if(Logger.shouldReport(urlString) && Logger.shouldAllowRequest(urlString, Logger.RES_STRING))
                {
                    Logger.debug(TAG, " PlatResponse onSuccess: ", response)
                }
                if(Logger.isSkipEndpoint(urlString))
                {
                    Logger.info(TAG, " PlatResponse onSuccess: ", response)
                }
                // A result value that is not a JSON object makes getJSONObject throw, which the
                // catch turns into Failure(-1000); the cast to T is unchecked.
                val resultObj = if (json.has("result")) {
                    json.getJSONObject("result") as T
                } else {
                    json as T
                }
                ApiResult.Success(resultObj)
            }
        } catch (e: Exception) {
            Logger.error(TAG, "parseApiResponse err:${e.message}")
            ApiResult.Failure(-1000, "Client Error!")
        }
    }
}
