/*
 * Helpers for AES keys and Base64 text. toSecretKey turns a text key into an AES SecretKeySpec by
 * right-padding it with "0" to 32 characters and taking its UTF-8 bytes. The encode and decode
 * pair uses NO_WRAP, so both sides agree on having no line breaks.
 */
package app.config

import android.util.Base64
import com.calvero.common.utils.Logger
import java.io.Closeable
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import javax.crypto.spec.SecretKeySpec

object AesUtils {
    const val defaultKey = "YOUR_AES_KEY_HERE"
    const val keyLength = 32
    private const val charsetName = "UTF-8"
    private const val padChar = "0"
    private const val bufferSize = 1024

    private const val keyAlgorithm = "AES"
    private const val cipherTransformation = "AES/ECB/PKCS5Padding"

    /**
     * Any exception from close is logged and dropped, so cleanup never throws to the caller.
     */
    private fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
           logException(e)
        }
    }

    private fun logException(e: Exception) {
        e.printStackTrace()
        Logger.error("TAG", e.toString())
    }

    /**
     * Appends c once per missing character until s reaches n, so "abc" with n 5 and "0" gives
     * "abc00". Strings of length n or more come back unchanged and are not truncated.
     */
    private fun padRight(s: String, n: Int, c: String): String {
        var result = s
        val length = s.length
        if (length < n) {
            val sb = StringBuilder()
            sb.append(s)
            for (i in 0..<n - length) {
                sb.append(c)
            }
            result = sb.toString()
        }
        return result
    }

    fun decodeBase64(bytes: String?): ByteArray {
        return Base64.decode(bytes, Base64.NO_WRAP)
    }

    fun encodeBase64(bytes: ByteArray?): String {
        return Base64.encodeToString(
            bytes, Base64.NO_WRAP
        )
    }

    @Throws(UnsupportedEncodingException::class)
    fun toSecretKey(secretKey: String): SecretKeySpec {
        // Padding counts characters, not bytes. A 32-character ASCII key gives 32 bytes, but
        // non-ASCII characters take several UTF-8 bytes, and a key longer than 32 characters is
        // kept whole.
        val paddedKey = padRight(secretKey, keyLength, padChar)
        return SecretKeySpec(paddedKey.toByteArray(Charset.forName(charsetName)), keyAlgorithm)
    }
}
