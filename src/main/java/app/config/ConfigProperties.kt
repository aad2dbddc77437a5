/*
 * Keeps one shared Properties table filled from calvero_config.properties. loadProperties prefers
 * a copy in the app's private calvero directory. When that file is absent, it copies the asset
 * there and loads from the asset instead. setConfigFromJson later overlays values from a JSON
 * object. Lookups return "" rather than null for missing or empty values. Only getProperty,
 * getPropertyOrDefault and setConfigFromJson are synchronized, so the load methods can race with
 * them.
 */
package app.config

import android.content.Context
import android.text.TextUtils
import com.calvero.client.api.utils.PlatInfo
import com.calvero.common.utils.Logger
import com.calvero.common.utils.StreamUtils
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.Properties
import org.json.JSONException
import org.json.JSONObject

object ConfigProperties {
    private val properties = Properties()
    private const val logTag = "[PropertiesUtil]"

    /**
     * Returns false for an empty asset name, a null target or any IOException. FileOutputStream
     * truncates an existing target, and use closes both streams.
     */
    private fun copyAssetToFile(context: Context, target: String?, targetFile: File?): Boolean {
        try {
            if (target.isNullOrEmpty() || targetFile == null) {
                return false
            }
            val assetManager = context.assets
            assetManager.open(target).use { inputStream ->
                BufferedOutputStream(FileOutputStream(targetFile)).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            return true
        } catch (e: IOException) {
            Logger.debug("can not find $target from assets")
            return false
        }
    }

    @Synchronized
    fun getProperty(key: String): String {
        // An empty key is logged and answered with "" before any lookup.
        if (key.isEmpty()) {
            Logger.error(logTag, "key is empty")
            return ""
        }
        val value = properties.getProperty(key)
        return if (TextUtils.isEmpty(value)) ""
        else value
    }

    @Synchronized
    fun getPropertyOrDefault(key: String, defaultValue: String?): String {
        if (key.isEmpty()) {
            Logger.error(logTag, "key is empty")
            return ""
        }
        val value = properties.getProperty(key)
        // A missing or empty value falls back to the default, and a null or empty default gives
        // "". For example, a missing key with default "x" returns "x".
        return if (TextUtils.isEmpty(value)) defaultValue?.takeIf { it.isNotEmpty() } ?: ""
        else value
    }

    fun readBuildNumber(context: Context): String {
        try {
            context.assets.open("calvero_config.properties").use { `is` ->
                val properties = Properties()
                properties.load(`is`)
                return properties.getProperty("BuildNumber") ?: ""
            }
        } catch (e: IOException) {
            Logger.error("failed to load config properties from calvero_config.properties", e)
            return ""
        }
    }

    fun loadConfigFromAssets(context: Context) {
        try {
            // The table is cleared before opening, so a failed open leaves it empty rather than
            // holding stale values.
            properties.clear()
            val inputStream = context.assets.open("calvero_config.properties")
            // Reading through a UTF-8 reader avoids the ISO-8859-1 decoding that Properties.load
            // applies to a raw InputStream.
            BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8)).use { reader ->
                properties.load(reader)
            }
        } catch (e: IOException) {
            Logger.error("failed to load config properties from calvero_config.properties", e)
        }
    }

    fun loadProperties(context: Context) {
        try {
            val file = FileStore.getFile(context, "calvero", "calvero_config.properties")
            if (file == null || !file.exists()) {
                // The copy result is ignored and the asset is loaded either way. The first run
                // reads the asset, and later runs read the copied file.
                copyAssetToFile(context, "calvero_config.properties", file)
                loadConfigFromAssets(context)
            } else {
                // Clearing before the read means a read failure, caught below, leaves the table
                // empty.
                properties.clear()
                StreamUtils.openInputStream(file).use { inputStream ->
                    properties.load(inputStream)
                }
            }
        } catch (e: Exception) {
            Logger.error(logTag, "failed to load config properties from calvero_config.properties " + e.localizedMessage)
        }
        // This check only logs and runs whether or not loading succeeded.
        if (TextUtils.isEmpty(PlatInfo.appId)) {
            Logger.error(logTag, "can not find sdk AppId")
        } else {
            Logger.info(logTag, "sdk AppId is " + PlatInfo.appId + " ")
        }
    }

    @Synchronized
    fun setConfigFromJson(jsonResult: String?) {
        if (jsonResult == null || jsonResult.isEmpty()) {
            return
        }
        try {
            val data = JSONObject(jsonResult)
            val iterator = data.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                // Each key overwrites any existing value, and keys absent from the JSON stay.
                // getString coerces numbers and booleans to text. A JSONException stops the loop,
                // keeping the keys already set.
                properties[key] = data.getString(key)
            }
        } catch (e: JSONException) {
            Logger.error("setConfigPropertyValue", e)
        }
    }
}
