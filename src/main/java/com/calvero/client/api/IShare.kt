/*
 * Declares sharing through a one-key share platform, through a third-party SDK's own share screen,
 * sharing video to other apps, and saving video to the gallery. String constants name the kinds of
 * shared content and the target channels. Unlike the other two share methods, shareVideoToApps
 * requires a non-null ShareInfo.
 */
package com.calvero.client.api

import android.app.Activity
import com.calvero.client.api.callback.ShareCallBack
import com.calvero.client.api.entity.ShareInfo

interface IShare {
    companion object {
        // 文本分享 链接分享 图片分享
        const val SHARE_TEXT = "shareText"
        const val SHARE_LINK = "shareLink"
        const val SHARE_IMAGE = "shareImage"
        const val SHARE_CHANNEL_WECHAT = "WeChat"
        const val SHARE_CHANNEL_WECHAT_MOMENTS = "WeChatMoments"

        const val SHARE_CHANNEL_QQ = "QQ"
        const val SHARE_CHANNEL_QQ_ZONE = "QQZone"
        const val SHARE_CHANNEL_SINA = "Sina"
        const val SHARE_CHANNEL_FB = "Facebook"
        const val SHARE_CHANNEL_TWITTER = "Twitter"
        const val SHARE_CHANNEL_WA = "WhatsApp"
        const val SHARE_CHANNEL_YOUTUBE = "YouTube"

        const val SHARE_CHANNEL_DOUYIN_PUB = "DouYin" // 抖音发布
        /**
         * Complete mode, as opposed to one named channel.
         */
        const val SHARE_CHANNEL_ALL = "All" // 完整模式
    }

    /**
     * 通过一键分享平台分享
     */
    fun shareViaChannel(activity: Activity, shareInfo: ShareInfo?, cb: ShareCallBack?)

    /**
     * 打开第三方SDK自带分享
     */
    fun openPlatSdkShare(activity: Activity, shareInfo: ShareInfo?, cb: ShareCallBack?)

    /**
     * 分享视频到第三方应用
     */
    fun shareVideoToApps(activity: Activity, shareInfo: ShareInfo, cb: ShareCallBack?)

    fun saveVideoToGallery(activity: Activity, filePath: String)
}
