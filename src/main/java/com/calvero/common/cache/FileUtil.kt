package com.calvero.common.cache

import android.content.Context
import com.calvero.common.utils.FileDirHelper
import com.calvero.common.utils.LogFileUtils
import java.io.File

/**
 * File helpers over the SDK's folders (see [FileDirHelper.getDirectory]).
 */
object FileUtil {

    /**
     * The files in the named SDK folder; null when the folder cannot be had.
     */
    @JvmStatic
    fun listFiles(context: Context, dirName: String): List<File>? {
        return FileDirHelper.getDirectory(context, dirName)?.listFiles()?.filter { it.isFile }
    }

    /**
     * The files of the folder [LogFileUtils] writes the SDK log to.
     */
    @JvmStatic
    fun listLogFiles(context: Context): List<File>? = LogFileUtils.getSdkLogFiles(context)

    @JvmStatic
    fun filterFilesByPrefix(prefix: String?, files: List<File>?): List<File> {
        return files.orEmpty().filter { prefix.isNullOrEmpty() || it.name.startsWith(prefix) }
    }

    /**
     * Newest first.
     */
    @JvmStatic
    fun sortByModifiedTime(files: List<File>?): List<File>? {
        return files?.sortedByDescending { it.lastModified() }
    }

    @JvmStatic
    fun writeFile(path: String, text: String?, append: Boolean) {
        val file = File(path)
        file.parentFile?.mkdirs()
        if (append) file.appendText(text.orEmpty()) else file.writeText(text.orEmpty())
    }

    @JvmStatic
    fun getFileSize(path: String): Long = File(path).length()

    @JvmStatic
    fun readText(file: File): String = if (file.exists()) file.readText() else ""

    @JvmStatic
    fun deleteFile(path: String): Boolean = File(path).delete()

    @JvmStatic
    fun deleteDir(dir: File): Boolean = dir.deleteRecursively()
}
