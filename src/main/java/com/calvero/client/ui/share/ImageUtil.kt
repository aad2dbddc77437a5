/*
 * Loads share images from the network and passes share content to other installed apps with an
 * ACTION_SEND intent. shareToPackage wraps shareToPackages with a one-item array. shareToPackages
 * picks the first installed package, prefers the video path over the picture path, and reports
 * each outcome through the optional ShareCallBack, using 1600 for every failure.
 */
package com.calvero.client.ui.share

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.URLUtil
import com.calvero.client.api.callback.ShareCallBack
import com.calvero.client.api.entity.ShareInfo
import com.calvero.common.utils.ApkUtils
import com.calvero.common.utils.Logger
import java.io.File
import java.net.URL

object ImageUtil {
    private const val TAG = "[ImageUtil]"

    fun isValidUrl(url: String?): Boolean = URLUtil.isNetworkUrl(url)

    /**
     * Downloads and decodes an image; null when that fails. It blocks, so call it off the main
     * thread.
     */
    fun loadBitmap(imageUrl: String?): Bitmap? {
        return try {
            // use closes the stream even when decoding throws, and decodeStream itself returns
            // null for data it cannot decode.
            URL(imageUrl).openStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            Logger.error(TAG, "loadBitmap failed: ${e.message}")
            null
        }
    }

    fun shareToPackage(activity: Activity, shareInfo: ShareInfo, pkg: String, callback: ShareCallBack?) {
        shareToPackages(activity, shareInfo, arrayOf(pkg), callback)
    }

    /**
     * Sends the shared video (or else the picture) to the first of [pkgs] that is installed.
     */
    fun shareToPackages(activity: Activity, shareInfo: ShareInfo, pkgs: Array<String>, callback: ShareCallBack?) {
        val pkg = pkgs.firstOrNull { ApkUtils.isAppInstalled(activity, it) }
        if (pkg == null) {
            callback?.onShareFail(1600, "app not installed")
            return
        }
        val videoPath = shareInfo.getShareVideoPath()
        val path = videoPath.ifEmpty { shareInfo.sharePicturePath.orEmpty() }
        if (path.isEmpty()) {
            callback?.onShareFail(1600, "nothing to share")
            return
        }
        val uri = if (path.startsWith("content://")) Uri.parse(path) else Uri.fromFile(File(path))
        val intent = Intent(Intent.ACTION_SEND)
            .setPackage(pkg)
            .setType(if (videoPath.isNotEmpty()) "video/*" else "image/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .putExtra(Intent.EXTRA_TEXT, shareInfo.shareContent)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Success is reported once the intent starts, not when the other app finishes sharing.
        try {
            activity.startActivity(intent)
            callback?.onShareSuccess(pkg)
        } catch (e: Exception) {
            Logger.error(TAG, "share to $pkg failed: ${e.message}")
            callback?.onShareFail(1600, e.message ?: "share failed")
        }
    }
}
