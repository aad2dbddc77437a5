/*
 * File, preference and signing helpers over an Android Context. Files live in app-private
 * directories from Context.getDir, which creates the directory when missing. Two SharedPreferences
 * files hold a string map and a single "opt" boolean. hmacSha1 and signText sign UTF-8 text with
 * HMAC-SHA1 and return hex through ObjectUtils.bytesToHex. The name checks classify package file
 * names by prefix and ".apk" suffix.
 */
package app.config

import android.content.Context
import com.calvero.common.utils.ObjectUtils
import java.io.File
import java.nio.charset.Charset
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object FileStore {
    private const val macAlgorithm = "HmacSHA1"
    private const val charsetName = "UTF-8"

    private fun getDirectory(context: Context?, name: String?): File? {
        if (context == null || name == null) {
            return null
        }
        return context.getDir(name, Context.MODE_PRIVATE)
    }

    @Throws(Exception::class)
    fun hmacSha1(encryptData: ByteArray?, encryptKey: String): ByteArray {
        val signingKey = SecretKeySpec(encryptKey.toByteArray(Charset.forName(charsetName)), macAlgorithm)
        // A new Mac instance per call keeps calls from sharing state.
        val mac = Mac.getInstance(macAlgorithm)
        mac.init(signingKey)
        return mac.doFinal(encryptData)
    }

    @Throws(Exception::class)
    fun signText(encryptText: String, encryptKey: String): String? {
        return ObjectUtils.bytesToHex(
            hmacSha1(
                encryptText.toByteArray(Charset.forName(charsetName)),
                encryptKey
            )
        )
    }

    fun getPreferenceString(context: Context, name: String?): String? {
        val pref =
            context.getSharedPreferences("AppName", Context.MODE_PRIVATE)
        // A missing key returns "" rather than null.
        return pref.getString(name, "")
    }

    fun getOptFlag(context: Context): Boolean {
        val pref =
            context.getSharedPreferences("AppOptName", Context.MODE_PRIVATE)
        return pref.getBoolean("opt", false)
    }

    fun getFile(context: Context?, folder: String?, name: String): File? {
        if (context == null || folder == null) {
            return null
        }
        // Only the directory is created; the returned file may not exist, which is why
        // ConfigProperties checks exists().
        return File(context.getDir(folder, Context.MODE_PRIVATE), name)
    }

    fun hasFiles(context: Context?, name: String?): Boolean {
        val dir = getDirectory(context, name) ?: return false
        val files = dir.listFiles()
        // A null listFiles result, from an I/O error, counts as zero files.
        return (files?.size ?: 0) > 0
    }

    fun isChannelPackage(fileName: String?, type: String?): Boolean {
        if ((fileName == null) || (type == null)) {
            return false
        }
        if ("channel" == type) {
            return fileName.startsWith("calvero-channel") && fileName.endsWith(".apk")
        }
        if ("data" == type) {
            return fileName.startsWith("calvero-data") && fileName.endsWith(".apk")
        }
        // Reached only when type is neither "channel" nor "data", so ("calvero_config.properties",
        // "channel") gives false.
        if ("calvero_config.properties" == fileName) {
            return true
        }
        return false
    }

    fun isUpgradePackage(fileName: String?, type: String?): Boolean {
        if ((fileName == null) || (type == null)) {
            return false
        }
        if ("channel" == type) {
            // The "upgrade_" prefix keeps these names from matching isChannelPackage, because
            // "upgrade_calvero-channel-1.apk" does not start with "calvero-channel".
            return fileName.startsWith("upgrade_calvero-channel") && fileName.endsWith(".apk")
        }
        if ("data" == type) {
            return fileName.startsWith("upgrade_calvero-data") && fileName.endsWith(".apk")
        }
        return false
    }

    fun savePreferenceString(mContext: Context, key: String?, value: String?) {
        val data =
            mContext.getSharedPreferences("AppName", Context.MODE_PRIVATE)
        val editor = data.edit()
        editor.putString(key, value)
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit()
    }

    fun saveOptFlag(mContext: Context, flag: Boolean) {
        val data =
            mContext.getSharedPreferences("AppOptName", Context.MODE_PRIVATE)
        val editor = data.edit()
        editor.putBoolean("opt", flag)
        editor.commit()
    }
}
