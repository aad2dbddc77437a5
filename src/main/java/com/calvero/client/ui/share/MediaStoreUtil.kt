/*
 * Copies a local video file into the shared Movies collection so the device gallery can show it,
 * and picks a directory path for saving videos. On Android 10 and later, copyVideoToGallery
 * inserts a pending MediaStore row, streams the bytes in through the content resolver, then clears
 * the pending flag. Below that version it writes a plain file into the public Movies folder and
 * asks the media scanner to index it. Both paths use copyStream for the byte copy, and each
 * failure is logged and returned as null instead of thrown.
 */
package com.calvero.client.ui.share

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import androidx.annotation.RequiresApi
import com.calvero.common.utils.FileDirHelper
import com.calvero.common.utils.NtLog
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream

object MediaStoreUtil {

    private const val TAG: String = "[MediaStoreUtil]"

    /**
     * Swallows any exception from close, so cleanup in finally blocks cannot replace the method's
     * result with a new exception; a null argument is ignored.
     */
    private fun closeQuietly(c: Closeable?) {
        try {
            c?.close()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Copies every byte through a 64 KiB buffer until read returns -1; a 150 KiB file, for
     * example, takes reads of 64, 64 and 22 KiB. The use blocks close both buffered wrappers,
     * which also closes the passed input and output streams, so callers cannot write to output
     * afterwards. Read and write errors propagate to the caller.
     */
    @Throws(Exception::class)
    private fun copyStream(
        input: FileInputStream,
        output: OutputStream
    ) {
        BufferedInputStream(input).use { `in` ->
            BufferedOutputStream(output).use { out ->
                val buf = ByteArray(64 * 1024)
                var n: Int
                while ((`in`.read(buf).also { n = it }) != -1) out.write(buf, 0, n)
                out.flush()
            }
        }
    }

    /**
     * Creates the video row under the Movies relative path with IS_PENDING set to 1, which keeps
     * the entry hidden from other apps until the caller clears it. DATE_TAKEN records the time of
     * the copy, not of the recording. The result is whatever Uri the resolver returns, possibly
     * null.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun insertVideoUri(
        context: Context,
        displayName: String,
        mimeType: String
    ): Uri? {
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
        values.put(MediaStore.MediaColumns.IS_PENDING, 1)
        values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis())
        return context.contentResolver.insert(
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
            values
        )
    }

    /**
     * 将视频文件拷贝到系统相册，并返回复制后的 Uri；返回 null 表示失败。
     */
    fun copyVideoToGallery(
        context: Context,
        filePath: String
    ): Uri? {
        // An empty path is rejected before touching the file system, and a missing file next, so
        // both cases give null with a log entry.
        if (TextUtils.isEmpty(filePath)) {
            NtLog.error(TAG, "copy file params is null!")
            return null
        }

        val source = File(filePath)
        if (!source.exists()) {
            NtLog.error(TAG, "source not exist: $filePath")
            return null
        }

        // The gallery entry reuses the source file name, while the MIME type used in both branches
        // is fixed to video/mp4 whatever the file's extension.
        val displayName = source.name
        // Declared outside the try so the catch block can delete a row that was inserted before
        // the failure.
        var imageUri: Uri? = null
        var inputStream: FileInputStream? = null
        var outputStream: FileOutputStream? = null
        var os: OutputStream? = null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ 使用 MediaStore 写入到 Movies
            try {
                imageUri = insertVideoUri(context, displayName, "video/mp4")
                if (imageUri == null) {
                    NtLog.error(TAG, "copyFile(Q+) failed uri is null.")
                    return null
                }
                // Mode w opens the new row for writing; copyStream closes this stream, and
                // closeQuietly in finally covers exits that happen before the copy.
                os = context.contentResolver.openOutputStream(imageUri, "w")
                if (os == null) {
                    NtLog.error(TAG, "copyFile(Q+) failed os is null.")
                    return null
                }
                copyStream(FileInputStream(source), os)
                // IS_PENDING is cleared only after the copy finishes, which publishes the entry;
                // if copyStream throws, this is skipped and the catch removes the row.
                val pending = ContentValues()
                pending.put(MediaStore.MediaColumns.IS_PENDING, 0)
                context.contentResolver.update(imageUri, pending, null, null)
                return imageUri
            } catch (e: Exception) {
                NtLog.error(TAG, "copyFile(Q+) failed: $e")
                // 写入失败时删除已插入的媒体记录
                if (imageUri != null) {
                    // Errors from the delete are ignored so the original failure is the one logged
                    // and null is still returned.
                    try {
                        context.contentResolver.delete(imageUri, null, null)
                    } catch (ignored: Exception) {
                    }
                }
                return null
            } finally {
                closeQuietly(os)
            }
        } else {
            // Android 9 及以下：写到公共 Movies 目录，并通知媒体库
            val dstDir: File? = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
            if (dstDir != null && !dstDir.exists()) {
                dstDir.mkdirs()
            }
            val dst: File = File(dstDir, displayName)

            try {
                inputStream = FileInputStream(source)
                // With append set to false an existing file of the same name is truncated, so
                // saving the same source twice overwrites instead of duplicating.
                outputStream = FileOutputStream(dst, false)
                copyStream(inputStream, outputStream)

                // The scan lets the gallery list the new file; with a null callback nothing
                // reports back, and the method returns without waiting for the scan to finish.
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf(dst.absolutePath),
                    arrayOf("video/mp4"),
                    null
                )

                // This branch returns a file-scheme Uri, unlike the content Uri of the Android 10+
                // branch, so callers get different Uri kinds by OS level.
                return Uri.fromFile(dst)
            } catch (e: Exception) {
                NtLog.error(TAG, "copyFile(<Q) failed: $e")
                return null
            } finally {
                // These closes matter when a failure happens before copyStream takes over the
                // streams, for example when the output file cannot be opened after the input
                // already was.
                closeQuietly(inputStream)
                closeQuietly(outputStream)
            }
        }
    }


    /**
     * 根据不同版本号，获取视频保存目录
     * 外部存储可用时：Android 10 及以上保存在应用外部文件目录，
     * Android 10 以下保存在外部存储的 DCIM 下；
     * 外部存储不可用时使用应用内部文件目录
     *
     * @return 视频保存目录，获取不到时返回空字符串
     */
    fun getSaveDirectory(context: Context): String {
        var dir: File? = null
        // Example: on Android 11 with external storage mounted, the result is the app's external
        // files directory, and if getExternalFilesDir gives null the empty string comes back, so
        // callers must check before building paths.
        if (FileDirHelper.isExternalStorageAvailable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                dir = context.getExternalFilesDir(null)
            } else {
                // The DCIM path is built by appending to the external storage root, without
                // checking that it exists or can be written.
                val desc = File(Environment.getExternalStorageDirectory().path + "/DCIM")
                dir = desc
            }
        } else {
            dir = context.filesDir
        }
        return dir?.toString() ?: ""
    }
}
