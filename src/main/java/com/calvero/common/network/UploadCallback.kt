/*
 * Upload callback: total size first, then percent progress, then success details.
 */
package com.calvero.common.network

import java.io.File

/**
 * 上传进度/结果回调
 */
interface UploadCallback {
    fun onStart(totalBytes: Long)
    fun onProgress(percent: Int)
    fun onSuccess(file: File?, newFileName: String?, fileSize: Long)
}
