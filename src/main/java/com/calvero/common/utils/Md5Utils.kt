/*
 * Computes digests: MD5 of a file read in chunks, any MessageDigest algorithm over a UTF-8 string,
 * and raw MD5 bytes of an array prefix. Failures are printed and returned as null or an empty
 * string rather than thrown.
 */
package com.calvero.common.utils

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Md5Utils {
    private const val ALGORITHM_MD5: String = "MD5"

    @JvmStatic
    fun md5OfFile(file: File?): String? {
        // Returns null for a null argument, a missing file or a directory, before any stream is
        // opened.
        if (file == null || !file.exists() || file.isDirectory) {
            return null
        }
        var inputStream: FileInputStream? = null
        try {
            val md5Instance: MessageDigest = MessageDigest.getInstance(ALGORITHM_MD5)
            inputStream = FileInputStream(file)
            val buffer = ByteArray(1024)
            var bytesRead: Int
            // read returns -1 at end of stream, which ends the loop. An empty file gives the MD5
            // of no input.
            while ((inputStream.read(buffer).also { bytesRead = it }) > 0) {
                md5Instance.update(buffer, 0, bytesRead)
            }
            val digest: ByteArray = md5Instance.digest()
            return ObjectUtils.bytesToHex(digest)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Runs on every path, including a failed algorithm lookup where inputStream is still
            // null.
            StreamUtils.close(inputStream)
        }
        return null
    }

    fun hash(string: String, algorithm: String): String {
        // Stays "" when the algorithm name is unknown, so a failure returns the same value as md5
        // of an empty string.
        var hashString = ""
        try {
            val messageDigest: MessageDigest = MessageDigest.getInstance(algorithm)
            val charset: Charset = Charset.forName(CHARSET_UTF8)
            val stringData: ByteArray = string.toByteArray(charset)
            messageDigest.update(stringData)
            val messageDigestData: ByteArray = messageDigest.digest()
            hashString = ObjectUtils.bytesToHex(messageDigestData)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return hashString
    }

    fun md5(string: String): String {
        // Empty input returns "" rather than the digest of zero bytes.
        if (string.isEmpty()) {
            return ""
        }
        return hash(string, ALGORITHM_MD5)
    }

    private const val CHARSET_UTF8: String = "UTF-8"

    /**
     * 对给定的字节数组的前 len 个字节进行 MD5 哈希计算.
     * @param input
     *            要进行哈希计算的字节数组
     * @param len
     *            要进行哈希计算的字节数
     * @return 存储哈希结果的 16 字节数组，如果出现错误则返回 null。
     */
    fun md5Bytes(input: ByteArray?, len: Int): ByteArray? {
        try {
            val md5Instance = MessageDigest.getInstance(ALGORITHM_MD5)
            // input must be non-null and len must be between 0 and input.size. Otherwise update
            // throws IllegalArgumentException, which this method does not catch.
            md5Instance.update(input, 0, len)
            val digest = md5Instance.digest()
            return digest
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return null
    }
}
