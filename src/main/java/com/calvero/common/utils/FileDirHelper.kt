package com.calvero.common.utils

import android.content.Context
import android.os.Environment
import java.io.File

object FileDirHelper {

    /**
     * The SDK's named folder in the app's external files, or in its internal files when there is
     * no external storage. Created when missing; null when it cannot be created.
     */
    @JvmStatic
    fun getDirectory(context: Context, name: String): File? {
        val dir = (if (isExternalStorageAvailable()) context.getExternalFilesDir(name) else null)
            ?: File(context.filesDir, name)
        return if (dir.isDirectory || dir.mkdirs()) dir else null
    }

    @JvmStatic
    fun isExternalStorageAvailable(): Boolean =
        Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
}
