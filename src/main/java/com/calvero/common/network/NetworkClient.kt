package com.calvero.common.network

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.calvero.client.api.utils.PlatInfo
import com.calvero.common.ui.ToastUtils
import com.calvero.common.utils.Logger
import com.calvero.common.utils.ThreadPoolUtil
import com.calvero.common.utils.UrlUtils
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The HTTP client of every platform service. The call runs on the thread pool and its result is
 * handed to the callback on the main thread. The URL is the base URL of [NetworkConfig.BaseUrlType]
 * followed by the path; the parameters are sent form-encoded; the body is read by
 * [ApiService.parseApiResponse].
 *
 * The config value [BASE_URL_KEY], when set, replaces the scheme and host of every URL, so a
 * test or local build talks to its own server instead of the shipped hosts.
 */
object NetworkClient {

    const val BASE_URL_KEY = "ServerBaseUrl"

    private const val TIMEOUT_MILLIS = 15_000

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun request(context: Context, path: String, params: Map<String, *>?, callback: (ApiResult<JSONObject>) -> Unit) {
        request(context, path, params, callback, false)
    }

    fun request(
        context: Context,
        path: String,
        params: Map<String, *>?,
        callback: (ApiResult<JSONObject>) -> Unit,
        showToast: Boolean = false,
        baseUrlType: NetworkConfig.BaseUrlType = NetworkConfig.BaseUrlType.BASE_URL_SAFE_API
    ) {
        val url = buildUrl(baseUrlType, path)
        call(context, showToast, callback) {
            ApiService.parseApiResponse(url, execute(url, UrlUtils.encodeParams(params)))
        }
    }

    fun requestWithFlag(context: Context, path: String, params: Map<String, *>?, callback: (ApiResult<JSONObject>) -> Unit) {
        request(context, path, params, callback, false)
    }

    fun requestWithFlag(context: Context, path: String, params: Map<String, *>?, callback: (ApiResult<JSONObject>) -> Unit, showToast: Boolean) {
        request(context, path, params, callback, showToast)
    }

    fun post(context: Context, path: String, params: Map<String, *>?, callback: (ApiResult<JSONObject>) -> Unit, showToast: Boolean = false) {
        request(context, path, params, callback, showToast)
    }

    fun postRequest(
        context: Context, path: String, params: Map<String, *>?,
        callback: (ApiResult<JSONObject>) -> Unit, baseUrlType: NetworkConfig.BaseUrlType
    ) {
        request(context, path, params, callback, false, baseUrlType)
    }

    fun send(context: Context, path: String, params: Map<String, *>?, callback: (ApiResult<JSONObject>) -> Unit) {
        request(context, path, params, callback, false)
    }

    /**
     * A multipart POST: each parameter as a form field, then every file of [files] under
     * [fileFieldName]. A key of [files] is appended to the names of its files (see
     * [StreamUtils.buildFileName]).
     */
    fun uploadFiles(
        context: Context,
        path: String,
        params: Map<String, *>?,
        files: Map<String, *>,
        fileFieldName: String,
        callback: (ApiResult<JSONObject>) -> Unit,
        baseUrlType: NetworkConfig.BaseUrlType = NetworkConfig.BaseUrlType.BASE_URL_SAFE_API
    ) {
        val url = buildUrl(baseUrlType, path)
        call(context, false, callback) {
            val boundary = "----calvero" + System.currentTimeMillis()
            val connection = open(url, "multipart/form-data; boundary=$boundary")
            connection.outputStream.use { out ->
                params?.forEach { (key, value) ->
                    out.write(("--$boundary\r\nContent-Disposition: form-data; name=\"$key\"\r\n\r\n$value\r\n").toByteArray())
                }
                files.forEach { (renameKey, list) ->
                    (list as? List<*>)?.filterIsInstance<File>()?.forEach { file ->
                        StreamUtils.writeMultipartFile(
                            file, out, StreamUtils.buildFileName(file, renameKey), fileFieldName, "--$boundary\r\n", false
                        )
                    }
                }
                out.write("--$boundary--\r\n".toByteArray())
            }
            ApiService.parseApiResponse(url, readBody(connection))
        }
    }

    /**
     * A GET of a full URL (the query made from [params]): the body is written to [file] when one is
     * given, and handed to the callback as text otherwise (the file's path when written).
     */
    fun download(
        context: Context,
        path: String,
        file: File? = null,
        callback: (ApiResult<String>) -> Unit,
        showToast: Boolean = false,
        params: Map<String, *>? = null,
        baseUrlType: NetworkConfig.BaseUrlType = NetworkConfig.BaseUrlType.BASE_URL_OUT_API
    ) {
        val query = UrlUtils.encodeParams(params)
        val url = buildUrl(baseUrlType, path) + if (query.isEmpty()) "" else "?$query"
        call(context, showToast, callback) {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                ApiResult.Failure(connection.responseCode, "download failed")
            } else connection.inputStream.use { input ->
                val total = connection.contentLengthLong
                if (file == null) {
                    ApiResult.Success(StreamUtils.readToString(input, total, false, null))
                } else {
                    file.parentFile?.mkdirs()
                    StreamUtils.copyToFile(input, file, total, false, null)
                    ApiResult.Success(file.absolutePath)
                }
            }
        }
    }

    private fun buildUrl(baseUrlType: NetworkConfig.BaseUrlType, path: String): String {
        val url = when {
            baseUrlType == NetworkConfig.BaseUrlType.BASE_URL_OUT_API -> path
            path.startsWith("/") -> baseUrlType.url.trimEnd('/') + path
            else -> baseUrlType.url + path
        }
        return resolveUrl(url)
    }

    /** The URL with its scheme and host replaced by the [BASE_URL_KEY] setting, when it is set. */
    fun resolveUrl(url: String): String {
        val override = PlatInfo.getValue(BASE_URL_KEY)
        return if (override.isEmpty()) url else url.replaceFirst(Regex("^https?://[^/]+/?"), override.trimEnd('/') + "/")
    }

    private fun open(url: String, contentType: String): HttpURLConnection {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = TIMEOUT_MILLIS
        connection.readTimeout = TIMEOUT_MILLIS
        connection.requestMethod = NetworkConfig.POST_METHOD
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", contentType)
        return connection
    }

    private fun execute(url: String, form: String): String {
        val connection = open(url, NetworkConfig.ContentType.CONTENT_TYPE_FROM.value)
        connection.outputStream.use { it.write(form.toByteArray(Charsets.UTF_8)) }
        return readBody(connection)
    }

    private fun readBody(connection: HttpURLConnection): String {
        if (connection.responseCode != HttpURLConnection.HTTP_OK) {
            throw IOException("HTTP ${connection.responseCode}")
        }
        return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /**
     * Runs [block] on the thread pool; an exception becomes Failure(-1000). The result reaches
     * [callback] on the main thread, after a toast of the failure where [showToast] is on.
     */
    private fun <T> call(context: Context, showToast: Boolean, callback: (ApiResult<T>) -> Unit, block: () -> ApiResult<T>) {
        ThreadPoolUtil.execute {
            val result = try {
                block()
            } catch (e: Exception) {
                Logger.error(TAG, "request failed: ${e.message}")
                ApiResult.Failure(-1000, "Network Error!")
            }
            mainHandler.post {
                if (showToast && result is ApiResult.Failure) {
                    ToastUtils.showNormalToast(context as? Activity, result.reason)
                }
                callback(result)
            }
        }
    }
}
