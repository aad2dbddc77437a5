/*
 * Callback that gets the total size, then the stream to read.
 */
package com.calvero.common.network

import java.io.InputStream

/**
 * 下载进度/结果回调
 */
interface DownloadCallback {
    fun onStart(totalBytes: Long)
    fun onReceive(inputStream: InputStream, totalBytes: Long)
}
