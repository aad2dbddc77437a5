/*
 * A WebChromeClient that answers a page's file-upload request with a system picker limited to
 * image and video types. The three launchFileChooser variants build the same intent and ignore
 * their extra arguments. Each stores its single-Uri callback in filePathCallback and, when the
 * host is exactly PlatWebActivity, also in that activity's fileUploadCallback, then starts a
 * chooser under requestCode. onShowFileChooser handles the multi-Uri path: it answers any pending
 * array callback with null, stores the new one on PlatWebActivity and starts the picker under
 * fileChooserRequestCode. Nothing here delivers picked Uris, so result handling must answer the
 * stored callbacks by those two codes.
 */
package com.calvero.client.ui.web

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.calvero.client.api.utils.RUtil
import com.calvero.common.ui.ToastUtils

/**
 * 处理Web中的input file事件。
 */
open class FileChooserChromeClient(
    private val activity: Activity,
    private val requestCode: Int,
    private val fileChooserRequestCode: Int
) : WebChromeClient() {
    /**
     * Holds the latest single-Uri callback. Each launch overwrites it without answering the
     * earlier one.
     */
    private var filePathCallback: ValueCallback<Uri>? = null

    /**
     * 打开图片/视频文件选择器。
     */
    fun launchFileChooser(callback: ValueCallback<Uri>?) {
        // An exact class comparison, so a subclass of PlatWebActivity is not handed the callback.
        if (activity.javaClass == PlatWebActivity::class.java) {
            (activity as PlatWebActivity).fileUploadCallback = callback
        }
        filePathCallback = callback
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.setType("*/*")
        intent.putExtra(
            Intent.EXTRA_MIME_TYPES,
            arrayOf("image/*", "video/*")
        )
        // The chooser title is a string resource looked up by name through RUtil. The result comes
        // back to the activity under requestCode.
        activity.startActivityForResult(
            Intent.createChooser(
                intent, RUtil.getString(activity,"string_file_choose_title")
            ), requestCode
        )
    }

    /**
     * 打开图片/视频文件选择器，acceptType 不参与筛选。
     */
    fun launchFileChooserWithType(callback: ValueCallback<Uri>?, acceptType: String?) {
        if (activity.javaClass == PlatWebActivity::class.java) {
            (activity as PlatWebActivity?)?.fileUploadCallback = callback
        }
        filePathCallback = callback
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.setType("*/*")
        intent.putExtra(
            Intent.EXTRA_MIME_TYPES,
            arrayOf("image/*", "video/*")
        )
        // Uses the same requestCode as the other two variants, so their results cannot be told
        // apart by code.
        activity.startActivityForResult(
            Intent.createChooser(
                intent, RUtil.getString(activity,"string_file_choose_title")
            ), requestCode
        )
    }

    /**
     * 打开图片/视频文件选择器，acceptType 与 capture 不参与筛选。
     */
    fun launchFileChooserWithCapture(
        callback: ValueCallback<Uri>?,
        acceptType: String?,
        capture: String?
    ) {
        if (activity.javaClass == PlatWebActivity::class.java) {
            (activity as PlatWebActivity?)?.fileUploadCallback = callback
        }
        filePathCallback = callback
        // This intent is identical to the one in launchFileChooser; acceptType and capture never
        // reach it.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.setType("*/*")
        intent.putExtra(
            Intent.EXTRA_MIME_TYPES,
            arrayOf("image/*", "video/*")
        )
        activity.startActivityForResult(
            Intent.createChooser(
                intent, RUtil.getString(activity,"string_file_choose_title")
            ), requestCode
        )
    }

    /**
     * 当网页需要调用上传文件的功能时，会回调此函数
     *
     * @param mWebView 当前的webview
     * @param filePathCallback 上传文件时，文件回传使用的数据分发器。
     * @param fileChooserParams 包含接口模式、是否可同时选择文件、文件类型等参数。
     * @return 是否已成功打开文件选择界面
     */
    override fun onShowFileChooser(
        mWebView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean {
        // A pending array callback is answered with null, which reports the earlier request as
        // cancelled, before the new callback replaces it.
        val cb = (activity as PlatWebActivity).fileUploadCallbackArray
        if (cb != null) {
            cb.onReceiveValue(null)
        }
        (activity as PlatWebActivity).fileUploadCallbackArray = null
        (activity as PlatWebActivity).fileUploadCallbackArray = filePathCallback
        // The setType and MIME extras that follow replace whatever type createIntent derived from
        // the page's accept list.
        val intent = fileChooserParams.createIntent()
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.setType("*/*")
        intent.putExtra(
            Intent.EXTRA_MIME_TYPES,
            arrayOf("image/*", "video/*")
        )
        // If no app can handle the intent, the stored callback is cleared and a toast is shown.
        // Returning false tells the WebView the request was not handled, so the callback is not
        // owed a value.
        try {
            activity.startActivityForResult(intent, fileChooserRequestCode)
        } catch (e: ActivityNotFoundException) {
            (activity as PlatWebActivity).fileUploadCallbackArray = null
            ToastUtils.showNormalToast(
                activity,
                RUtil.getString(activity, "string_file_upload_nouse_toast")
            )
            return false
        }
        // True means the stored callback is now owed exactly one onReceiveValue once the pick
        // finishes.
        return true
    }
}
