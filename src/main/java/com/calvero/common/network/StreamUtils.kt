/*
 * Copies byte streams for network transfers. readToString drains a response into a discarding
 * sink, copyToFile writes it to a file, and writeMultipartFile writes one multipart part for a
 * file upload. Both download paths go through copyStream. It forwards each 4096-byte chunk to the
 * target and keeps its own copy for UTF-8 decoding. When report is set and the total is known, it
 * also reports progress as an integer percent.
 */
package com.calvero.common.network

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.URLConnection

object StreamUtils {

    fun readToString(inputStream: InputStream, totalBytes: Long, report: Boolean, onProgress: ((percent: Int, totalBytes: Long, currentBytes: Long) -> Unit)?): String {
        val buffer = ByteArray(4096)
        // NullOutputStream drops the bytes; the returned text comes from copyStream's in-memory
        // copy.
        return NullOutputStream().use { nullOut ->
            copyStream(inputStream, buffer, nullOut, 0L, report, totalBytes) { percent, total, current ->
                onProgress?.invoke(percent, total, current)
            }
        }
    }

    /**
     * Example: data.txt with key 7 gives data_7.txt, and an empty key keeps the name. A file
     * without an extension still gets a trailing dot, as in data_7.
     */
    fun buildFileName(file: File, renameKey: String): String {
        return if (renameKey.isNotEmpty()) {
            "${file.nameWithoutExtension}_${renameKey}.${file.extension}"
        } else {
            file.name
        }
    }

    fun copyToFile(inputStream: InputStream, destFile: File?, totalBytes: Long, report: Boolean, onProgress: ((percent: Int, totalBytes: Long, currentBytes: Long) -> Unit)?) {
        val buffer = ByteArray(4096)
        // A null destination skips the copy and leaves the input unread.
        destFile?.let { file ->
            FileOutputStream(file).use { outputStream ->
                copyStream(inputStream, buffer, outputStream, 0L, report, totalBytes) { percent, total, current ->
                    onProgress?.invoke(percent, total, current)
                }
                outputStream.flush()
            }
        }
    }

    fun writeMultipartFile(
        file: File,
        outputStream: OutputStream,
        fileName: String,
        fileFieldName: String,
        boundaryLine: String,
        report: Boolean,
        onProgress: ((percent: Int, totalBytes: Long, currentBytes: Long) -> Unit)? = null,
    ) {
        val fileSize = file.length()

        // boundaryLine is written unchanged and the headers follow it directly, so it must end
        // with its own line break.
        outputStream.write(boundaryLine.toByteArray(Charsets.UTF_8))
        outputStream.write(
            ("Content-Disposition: form-data; name=\"$fileFieldName\"; filename=\"$fileName\"\r\n").toByteArray(Charsets.UTF_8)
        )
        outputStream.write(
            ("Content-Type: ${URLConnection.guessContentTypeFromName(fileName) ?: "application/octet-stream"}\r\n").toByteArray(Charsets.UTF_8)
        )
        outputStream.write("\r\n".toByteArray(Charsets.UTF_8))

        file.inputStream().use { input ->
            val buffer = ByteArray(4096)
            var currentBytes = 0L
            var read: Int
            while (input.read(buffer).also { read = it } != -1) {
                outputStream.write(buffer, 0, read)
                currentBytes += read
                if (report) {
                    // Example: 2048 of 8192 bytes gives 25. An empty file returns -1 on the first
                    // read, so this division never runs for it.
                    val percent = (currentBytes * 100 / fileSize).toInt()
                    onProgress?.invoke(percent, fileSize, currentBytes)
                }
            }
        }
        // This CRLF ends the part; this method writes no closing boundary.
        outputStream.write("\r\n".toByteArray(Charsets.UTF_8))
    }

    private fun copyStream(
        inputStream: InputStream,
        buffer: ByteArray,
        outputStream: OutputStream,
        initialBytes: Long,
        report: Boolean,
        totalBytes: Long,
        onProgress: ((percent: Int, totalBytes: Long, currentBytes: Long) -> Unit)?
    ): String {
        // 先收集全部字节再统一解码，避免多字节字符跨缓冲区被截断
        val result = ByteArrayOutputStream()
        var currentBytes = initialBytes
        var read: Int
        while (inputStream.read(buffer).also { read = it } != -1) {
            outputStream.write(buffer, 0, read)
            result.write(buffer, 0, read)
            currentBytes += read
            // An unknown or zero total skips progress and avoids a division by zero; 1024 of 4096
            // bytes reports 25.
            if (report && totalBytes > 0) {
                val percent = (currentBytes * 100 / totalBytes).toInt()
                onProgress?.invoke(percent, totalBytes, currentBytes)
            }
        }
        return String(result.toByteArray(), Charsets.UTF_8)
    }

    /**
     * Sink that discards all writes, used when only the decoded text is wanted.
     */
    class NullOutputStream : OutputStream() {
        override fun write(b: Int) {}
        override fun write(b: ByteArray) {}
        override fun write(b: ByteArray, off: Int, len: Int) {}
    }
}
