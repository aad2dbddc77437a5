/*
 * Saves a video file to the device gallery and shares a video through a bottom sheet of channels.
 * Saving copies the file with MediaStoreUtil.copyVideoToGallery and reports the outcome with a
 * toast. Below Android 10 it first checks WRITE_EXTERNAL_STORAGE and, if that is missing, requests
 * it, keeping the path in pendingVideoPath until the host activity forwards the result to
 * onRequestPermissionsResult. Sharing validates the channel string and video path, gets channels
 * from ShareChannelManager, and lists them in a horizontal RecyclerView; picking one hands off to
 * ShareChannelManager.shareToChannel. Since this is an object, its state is process-wide.
 */
package com.calvero.client.ui.share

import android.app.Activity
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.calvero.client.api.callback.ShareCallBack
import com.calvero.client.api.entity.ShareInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.utils.PermissionUtils
import com.calvero.common.ui.ToastUtils
import com.calvero.common.utils.Logger

object VideoShareManager {

    private const val TAG = "[ShareManager]"

    /**
     * The host activity must pass this code back unchanged for onRequestPermissionsResult to act
     * on the result.
     */
    private const val PERMISSION_REQUEST_CODE = 31000

    private val STORAGE_PERMISSIONS = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

    /**
     * Holds the path from the latest saveVideo call, so a second call before the permission result
     * replaces the first path.
     */
    private var pendingVideoPath = ""

    /**
     * The activity must forward its permission callback here, and results with other request codes
     * are ignored. For this code, grantResults must not be null because of the !! below.
     */
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>,
                                   grantResults: IntArray?) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (PermissionUtils.isAllGranted(grantResults!!)) {
                // Permission granted, save the pending video.
                Logger.info(TAG, "onRequestPermissionsResult granted result.")
                showSaveResult(activity, pendingVideoPath)
            } else {
                // Permission denied, show tips dialog.
                Logger.info(TAG, "onRequestPermissionsResult NOT granted result.show message dialog.")
                // On denial, the video is not saved; PermissionUtils receives the storage tips
                // strings from resources instead.
                PermissionUtils.requestPermissions(
                        activity,
                        permissions,
                        RUtil.getString(activity, "nt_string_user_permission_storage_tips_content"),
                        RUtil.getString(activity, "nt_string_user_permission_storage_tips_setting_content"),
                        null,
                        ""
                                                  )
            }
        }
    }

    /**
     * Save video to device
     */
    fun saveVideo(context: Activity, videoPath: String) {
        pendingVideoPath = videoPath
        // From Android 10 (Q) on, the copy proceeds without any permission check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Android 10 以下需要动态声明读写外部存储权限
            val strings = STORAGE_PERMISSIONS
            val hasPermissions = PermissionUtils.hasPermissions(context, strings)
            Logger.info(TAG, "start hasPermissions $hasPermissions")

            if (hasPermissions) {
                showSaveResult(context, videoPath)
            } else {
                // The outcome arrives later in onRequestPermissionsResult, which then saves
                // pendingVideoPath.
                ActivityCompat.requestPermissions(context, strings, PERMISSION_REQUEST_CODE)
            }
            return
        } else {
            showSaveResult(context, videoPath)
        }
    }

    private fun showSaveResult(context: Activity, videoPath: String) {
        // A null URI counts as failure. Only a toast reports the outcome; no ShareCallBack is
        // involved.
        val mediaUri = MediaStoreUtil.copyVideoToGallery(context, videoPath)
        if (mediaUri != null) {
            val saveSuccess = RUtil.getString(context, "string_save_video_success")
            ToastUtils.showNormalToast(context, saveSuccess)
        } else {
            val saveFailed = RUtil.getString(context, "string_save_video_failed")
            ToastUtils.showNormalToast(context, saveFailed)
        }
    }

    /**
     * Share video to social media
     */
    fun share(activity: Activity, shareInfo: ShareInfo, shareBack: ShareCallBack?) {
        val shareChannel = shareInfo.shareChannel
        if (TextUtils.isEmpty(shareChannel)) {
            Logger.error(TAG, "share channel is empty!")
            shareBack?.onShareFail(1600, "share channel is empty!")
            return
        }
        if (TextUtils.isEmpty(shareInfo.getShareVideoPath())) {
            Logger.error(TAG, "video path is empty!")
            shareBack?.onShareFail(1600, "video path is empty!")
            return
        }

        // The channel is known to be non-empty here; the ?.let and emptyList only satisfy the
        // nullable type.
        val list = shareChannel?.let { ShareChannelManager.getChannels(it) } ?: emptyList()
        if (list.isEmpty()) {
            Logger.error(TAG, "no available share channels!")
            shareBack?.onShareFail(1600, "no available share channels!")
            return
        }

        showChooseView(activity, list, shareInfo, shareBack)
    }

    private fun showChooseView(activity: Activity, channelList: List<ShareChannel>,
                               shareInfo: ShareInfo, shareBack: ShareCallBack?) {
        // Any exception while building or showing the sheet is logged and reported to shareBack.
        try {
            val bottomSheetDialog = BottomSheetDialog(activity)
            val recyclerView = RecyclerView(activity)
            recyclerView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                                                              )
            val sheetLayoutManager = LinearLayoutManager(activity).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            recyclerView.layoutManager = sheetLayoutManager

            val shareAdapter = ShareAdapter(activity, channelList)
            recyclerView.adapter = shareAdapter

            // On selection, shareToChannel runs first, then the callback is told which channel was
            // chosen, and then the sheet closes.
            shareAdapter.setListener(object : ShareAdapter.OnChannelSelectedListener {
                override fun onChannelSelected(shareChannelName: String) {
                    Logger.info(TAG, "User selected share channel: $shareChannelName")
                    ShareChannelManager.shareToChannel(activity, shareChannelName, shareInfo, shareBack)
                    shareBack?.onShareChannel(shareChannelName)
                    bottomSheetDialog.dismiss()
                }
            })
            bottomSheetDialog.setContentView(recyclerView)

            // Looks up Material's design_bottom_sheet container to reach its behavior; if it is
            // absent, behavior stays null and the sheet keeps its default sizing.
            val bottomSheet =
                bottomSheetDialog.delegate.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            val behavior = bottomSheet?.let { BottomSheetBehavior.from(it) }
            // peekHeight is in pixels, so the collapsed sheet can show up to 2000 px of the
            // channel row.
            behavior?.peekHeight = 2000
            behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Once hidden, dismiss the dialog and reset the sheet to collapsed
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        bottomSheetDialog.dismiss()
                        behavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
                    }
                }
            })
            bottomSheetDialog.show()
        } catch (e: Exception) {
            Logger.error(TAG, "showChooseView error:", "$e")
            shareBack?.onShareFail(1600, "showChooseView error: $e")
        }
    }

}
