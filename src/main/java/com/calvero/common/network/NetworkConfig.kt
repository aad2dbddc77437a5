/*
 * Holds shared request constants: HTTP method names, content-type header values and a base URL for
 * each API kind. The data and static kinds read the same data-collector URL, and the out kind has
 * an empty base.
 */
package com.calvero.common.network

import platform.ApiUrls

object NetworkConfig {
    const val POST_METHOD = "POST"
    const val GET_METHOD = "GET"


    enum class BaseUrlType(val url: String) {
        BASE_URL_SAFE_API(ApiUrls.safeApiBaseUrl),
        BASE_URL_DATA_API(ApiUrls.getDataCollectorBaseUrl()),
        BASE_URL_STATIC_API(ApiUrls.getDataCollectorBaseUrl()),
        BASE_URL_PUSH_API(ApiUrls.pushBaseUrl),
        BASE_URL_OUT_API(""),
    }

    enum class ContentType(val value: String){
        CONTENT_TYPE_JSON("application/json; charset=UTF-8"),
        CONTENT_TYPE_FROM("application/x-www-form-urlencoded"),
        CONTENT_TYPE_FILE("multipart/form-data; charset=utf-8"),
    }
}
