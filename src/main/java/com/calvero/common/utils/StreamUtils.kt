package com.calvero.common.utils

import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

/**
 * Stream opening and closing for files (the network stream helpers are in
 * com.calvero.common.network.StreamUtils).
 */
object StreamUtils {

    @JvmStatic
    fun openInputStream(file: File): InputStream = FileInputStream(file)

    @JvmStatic
    fun close(closeable: Closeable?) {
        closeable?.close()
    }

    /**
     * Like [close], but a failure to close is ignored.
     */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            Logger.warn("closeQuietly: ${e.message}")
        }
    }
}
