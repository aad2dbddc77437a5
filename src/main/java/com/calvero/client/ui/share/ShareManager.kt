/*
 * Builds Android ACTION_SEND intents that carry a title, text, link and an optional image, either
 * to one resolved app activity or through a system chooser built from a list of resolved apps. The
 * image comes from one of three places. A URL accepted by ImageUtil.isValidUrl is loaded on a
 * ThreadPoolUtil thread and saved to the gallery with MediaStore.insertImage. Otherwise
 * prepareImageUri uses the given local path, or a screenshot of the activity for "shareImage"
 * shares. Failures reach the ShareCallBack through onShareFail, with code 1600 for most cases and
 * BITMAP_ERROR_CODE for screenshot capture or save problems.
 */
package com.calvero.client.ui.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import com.calvero.client.api.callback.ShareCallBack
import com.calvero.client.api.entity.ShareInfo
import com.calvero.common.utils.ApkUtils
import com.calvero.common.utils.Logger
import com.calvero.common.utils.StreamUtils
import com.calvero.common.utils.ThreadPoolUtil
import java.io.FileInputStream

class ShareManager {
    /**
     * Set from the first activity passed to shareBySystem and not replaced by later calls.
     */
    private var activityContext: Context? = null

    /**
     * A null bean is reported with code 1600 before anything else. With a valid picture URL, the
     * download is asynchronous, so startIntentToApp runs on the pool thread inside onBitmapReady.
     * Otherwise the URI is prepared and the intent started on the calling thread.
     */
    private fun shareBySystem(activity: Activity, bean: ResolveInfo?, shareInfo: ShareInfo, shareBack: ShareCallBack?
            ) {
        Logger.info("$TAG doShareBySystem ...")
        if (bean == null) {
            shareBack?.onShareFail(1600, "resolveInfo is null!")
            return
        }

        if (activityContext == null) {
            activityContext = activity
        }
        val shareTitle = shareInfo.shareTitle
        val shareContent = shareInfo.shareContent
        val shareLinkUrl = shareInfo.shareLinkUrl
        val sharePictureUrl = shareInfo.sharePictureUrl
        Logger.info("$TAG doShareBySystem ..."+sharePictureUrl + "  shareContent:"+shareContent+"  sharePictureUrl:"+sharePictureUrl)
        if (ImageUtil.isValidUrl(sharePictureUrl)) {
            Logger.info("$TAG try to share image url:$sharePictureUrl")
            loadImageAsync(sharePictureUrl, object : BitmapListener {
                override fun onBitmapReady(bitmap: Bitmap?) {
                    // insertImage gives null when the gallery refuses the image.
                    val bitmapPath = bitmap?.let { MediaStore.Images.Media.insertImage(activity.contentResolver, it, null, null) }
                    if (bitmapPath != null) {
                        // insertImage returns the new gallery entry's content URI as a string,
                        // which is parsed here so it can be attached as EXTRA_STREAM.
                        val uri = Uri.parse(bitmapPath)
                        startIntentToApp(activity, bean, shareTitle, shareContent, shareLinkUrl, uri)
                    } else {
                        // Without a saved bitmap, an image-only share fails; any other type falls
                        // back to text plus link with no attachment.
                        if ("shareImage" == shareInfo.shareType) {
                            shareBack?.onShareFail(1600, "Share type is not match!")
                        } else {
                            startIntentToApp(activity, bean, shareTitle, shareContent, shareLinkUrl, null)
                        }
                    }
                }
            })
        } else {
            Logger.error("$TAG doShareBySystem your picture url is not correct. try to share local iamge")
            val sharePicturePath = shareInfo.sharePicturePath
            // prepareImageUri reports its own failures through shareBack before returning null.
            val uri = prepareImageUri(activity, shareInfo.shareType, sharePicturePath, shareBack)
            // An image-only share without an image has been reported as failed already.
            if (uri == null && "shareImage" == shareInfo.shareType) return
            startIntentToApp(activity, bean, shareTitle, shareContent, shareLinkUrl, uri)
        }
    }

    /**
     * Returns the parsed path when one is given. With no path, it captures the screen only for
     * "shareImage". It returns null for other types without a path, and after a failed capture or
     * save, once onShareFail has been called.
     */
    private fun prepareImageUri(context: Context, shareType: String?, sharePicturePath: String?, shareBack: ShareCallBack?
            ): Uri? {
        var uri: Uri? = null
        if (!TextUtils.isEmpty(sharePicturePath)) {
            uri = Uri.parse(sharePicturePath)
        } else {
            if ("shareImage" == shareType) {
                val activity = context as Activity
                val bitmap = ApkUtils.captureScreenshot(activity)
                if (bitmap == null) {
                    shareBack?.onShareFail(BITMAP_ERROR_CODE, "bitmap is null!")
                    return null
                }
                val bitmapPath = MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, null, null)
                if (bitmapPath == null) {
                    shareBack?.onShareFail(BITMAP_ERROR_CODE, "bitmap is not saved!")
                    return null
                }
                uri = Uri.parse(bitmapPath)
            }
        }
        return uri
    }

    /**
     * Does nothing when both the picture URL and the local path are empty. A valid URL is loaded
     * on the pool, and only a null bitmap is reported. Any other case goes to shareLocalImage. For
     * example, a non-empty URL that fails isValidUrl with an empty path ends in "sharePicturePath
     * is null!".
     */
    private fun shareFbImage(context: Context, shareInfo: ShareInfo, shareBack: ShareCallBack?
            ) {
        val sharePictureUrl = shareInfo.sharePictureUrl
        val sharePicturePath = shareInfo.sharePicturePath
        Logger.info("$TAG doFbImageShare:" + sharePictureUrl + "  sharePicturePath:" + sharePicturePath)
        if (!TextUtils.isEmpty(sharePictureUrl) || !TextUtils.isEmpty(sharePicturePath)) {
            if (ImageUtil.isValidUrl(sharePictureUrl)) {
                Logger.info("$TAG download image...")
                loadImageAsync(sharePictureUrl, object : BitmapListener {
                    override fun onBitmapReady(bitmap: Bitmap?) {
                        if (bitmap == null) {
                            shareBack?.onShareFail(1600, "bitmap is null!")
                        }
                    }
                })
            } else {
                shareLocalImage(shareInfo, shareBack)
            }
        }
    }

    /**
     * Only a failure to open or read the file reaches shareBack. BitmapFactory.decodeStream
     * returns null rather than throwing on data it cannot decode, so a readable non-image file
     * produces no failure callback.
     */
    private fun shareLocalImage(shareInfo: ShareInfo, shareBack: ShareCallBack?) {
        Logger.info("$TAG shareLocalImage...")
        val sharePicturePath = shareInfo.sharePicturePath
        if (TextUtils.isEmpty(sharePicturePath)) {
            shareBack?.onShareFail(1600, "sharePicturePath is null!")
            return
        }
        var inputStream: FileInputStream? = null
        try {
            // A missing file or a read error is caught, printed and reported to shareBack.
            inputStream = FileInputStream(sharePicturePath)
            BitmapFactory.decodeStream(inputStream)
        } catch (e: Exception) {
            e.printStackTrace()
            shareBack?.onShareFail(1600, "sharePicturePath can not be read!")
        } finally {
            // Runs whether or not the open succeeded; if the FileInputStream constructor threw,
            // inputStream is still null here.
            StreamUtils.closeQuietly(inputStream)
        }
    }

    /**
     * Creates one ACTION_SEND intent per resolved app, each pinned to its package with setPackage.
     * The first intent becomes the chooser's main target and the rest are added as extra targets,
     * so resolveInfos must be non-empty or removeAt(0) throws.
     */
    private fun startChooser(context: Context, resolveInfos: List<ResolveInfo>, shareType: String?, shareTitle: String?, shareContent: String?, shareLinkUrl: String?, uri: Uri?, shareBack: ShareCallBack?) {
        val intentList = mutableListOf<Intent>()
        val filter = Intent(Intent.ACTION_SEND)
        filter.setType("text/plain")
        filter.putExtra(Intent.EXTRA_SUBJECT, shareTitle)

        for (resolveInfo in resolveInfos) {
            val packageName = resolveInfo.activityInfo.packageName
            val intent = Intent(Intent.ACTION_SEND)
            intent.setType("text/plain")
            // Null or empty content becomes "", and a non-empty link is appended after "#". For
            // example, content "Hi" with link "L" gives "Hi#L", and no content with the same link
            // gives "#L".
            var extraText =
                (if (!TextUtils.isEmpty(shareContent)) shareContent else "")
                    ?: ""
            if (!TextUtils.isEmpty(shareLinkUrl)) {
                extraText = extraText + "#" + shareLinkUrl
            }
            intent.putExtra(Intent.EXTRA_TEXT, extraText)
            if (uri != null) {
                intent.setType("image/*")
                intent.putExtra(Intent.EXTRA_STREAM, uri)
            }
            intent.setPackage(packageName)
            intentList.add(intent)
        }

        val chooserIntent = Intent.createChooser(intentList.removeAt(0), shareTitle)
        // The remaining per-app intents are shown alongside the first one in the chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toTypedArray<Parcelable?>())
        context.startActivity(chooserIntent)
    }

    /**
     * Chooses the image source in the same way as shareBySystem but finishes in startChooser. On
     * the URL path, startChooser runs on the pool thread. A "shareImage" share with no image stops
     * after the failure has been reported.
     */
    private fun shareToChooser(
            context: Context, resolveInfos: List<ResolveInfo>,
            shareInfo: ShareInfo, shareBack: ShareCallBack?
                              ) {
        val sharePictureUrl = shareInfo.sharePictureUrl
        val sharePicturePath = shareInfo.sharePicturePath
        val shareType = shareInfo.shareType
        val shareTitle = shareInfo.shareTitle
        val shareContent = shareInfo.shareContent
        val shareLinkUrl = shareInfo.shareLinkUrl
        if (ImageUtil.isValidUrl(sharePictureUrl)) {
            loadImageAsync(sharePictureUrl, object : BitmapListener {
                override fun onBitmapReady(bitmap: Bitmap?) {
                    val bitmapPath = bitmap?.let { MediaStore.Images.Media.insertImage(context.contentResolver, it, null, null) }
                    if (bitmapPath != null) {
                        val uri = Uri.parse(bitmapPath)
                        startChooser(context, resolveInfos, shareType, shareTitle, shareContent, shareLinkUrl, uri, shareBack)
                    } else {
                        if ("shareImage" == shareType) {
                            shareBack?.onShareFail(1600, "Share type is failed!")
                        } else {
                            startChooser(context, resolveInfos, shareType, shareTitle, shareContent, shareLinkUrl, null, shareBack)
                        }
                    }
                }
            })
        } else {
            val uri = prepareImageUri(context, shareType, sharePicturePath, shareBack)
            if (uri == null && "shareImage" == shareType) return
            startChooser(context, resolveInfos, shareType, shareTitle, shareContent, shareLinkUrl, uri, shareBack)
        }
    }

    private fun startIntentToApp(
            activity: Activity,
            resolveInfo: ResolveInfo,
            shareTitle: String?,
            shareContent: String?,
            shareLinkUrl: String?,
            uri: Uri?
                                ) {
        Logger.info("$TAG intentToApp:$shareContent")
        val intent = Intent(Intent.ACTION_SEND)
        val activityInfo = resolveInfo.activityInfo
        intent.setPackage(activityInfo.packageName)
        intent.setClassName(activityInfo.packageName, activityInfo.name)
        intent.setType("text/*")
        intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle)
        // TextUtils.isEmpty treats null as empty, so null content becomes "".
        val text = if (TextUtils.isEmpty(shareContent)) "" else shareContent
        val extraText =
            if (!TextUtils.isEmpty(shareLinkUrl)) text + "#" + shareLinkUrl else text
        intent.putExtra(Intent.EXTRA_TEXT, extraText)
        if (uri != null) {
            intent.setType("image/*")
            intent.putExtra(Intent.EXTRA_STREAM, uri)
        }
        activity.startActivity(intent)
    }

    /**
     * The listener is invoked inside the Runnable passed to ThreadPoolUtil.execute, so callbacks
     * follow that pool's threading, not the caller's.
     */
    private fun loadImageAsync(imageUrl: String?, listener: BitmapListener?) {
        ThreadPoolUtil.execute(Runnable {
            loadImageSync(imageUrl, listener)
        }
                               )
    }

    companion object {
        /**
         * Used only by prepareImageUri for screenshot capture or save failures; every other
         * failure here uses 1600.
         */
        const val BITMAP_ERROR_CODE = -4
        private const val TAG = "[ShareManager]"
        /**
         * Runs on the pool thread. The listener receives whatever ImageUtil.loadBitmap returns,
         * including null, which each caller handles as a failed or missing image.
         */
        private fun loadImageSync(imageUrl: String?, listener: BitmapListener?) {
            val bitmap = ImageUtil.loadBitmap(imageUrl)
            listener?.onBitmapReady(bitmap)
        }
    }
}
