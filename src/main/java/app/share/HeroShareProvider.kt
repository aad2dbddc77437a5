/*
 * Offers two share channel ids, "WeChat" and "DouYin", through the ShareChannelProvider interface
 * and passes each share to ImageUtil with that channel's package names. share rejects a null
 * ShareInfo with code 1600, then calls checkInstalled, which calls canShare and reports code 1602
 * when it fails. canShare shows its own toast when no target package is installed. getChannelIds
 * and findChannel describe the same two ids for display, and the class keeps no state between
 * calls.
 */
package app.share

import android.app.Activity
import android.text.TextUtils
import com.calvero.client.api.callback.ShareCallBack
import com.calvero.client.api.entity.ShareInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.share.ImageUtil
import com.calvero.client.ui.share.ShareChannel
import com.calvero.client.ui.share.ShareChannelProvider
import com.calvero.common.ui.ToastUtils
import com.calvero.common.utils.ApkUtils
import com.calvero.common.utils.NtLog

class HeroShareProvider : ShareChannelProvider {

    companion object {
        private const val TAG = "[HeroShareProvider]"
    }


    /**
     * The user already sees a toast from canShare, so this only adds the callback failure with
     * code 1602 and tells share whether to continue.
     */
    private fun checkInstalled(activity: Activity, shareId: String, callback: ShareCallBack?): Boolean {
        if (!canShare(activity, shareId)) {
            callback?.onShareFail(1602, "App not install!")
            return false
        }
        return true
    }


    override fun share(activity: Activity, channelId: String, shareinfo: ShareInfo?, back: ShareCallBack?) {
        NtLog.info(TAG, "shareToChannel: $channelId")
        if (shareinfo == null) {
            NtLog.error(TAG, "activity or shareInfo is null")
            back?.onShareFail(1600, "Invalid parameters")
            return
        }
        when {
            channelId == "WeChat" -> {
                if (checkInstalled(activity, channelId, back)) {
                    ImageUtil.shareToPackage(activity, shareinfo, "com.tencent.mm", back)
                }
            }
            channelId == "DouYin" -> {
                if (checkInstalled(activity, channelId, back)) {
                    // canShare accepts the channel when any one of these three packages is
                    // installed, so the whole array goes to ImageUtil; this list must match the
                    // one in canShare.
                    val pkgArr = arrayOf(
                        "com.ss.android.ugc.aweme",
                        "com.ss.android.ugc.aweme.lite",
                        "com.ss.android.ugc.live"
                    )
                    ImageUtil.shareToPackages(activity, shareinfo, pkgArr, back)
                }
            }
        }
    }

    /**
     * An empty or unknown id returns false without a toast. A known id returns false only when
     * none of its packages is installed; the localized string is then formatted with the channel
     * id as its argument and shown.
     */
    override fun canShare(activity: Activity, channelId: String): Boolean {
        if (TextUtils.isEmpty(channelId)) {
            return false
        }
        if (channelId == "WeChat") {
            if (!ApkUtils.isAppInstalled(activity, "com.tencent.mm")) {
                //toast message
                val install_wechat_toast = RUtil.getString(activity, "string_wechat_uninstall_toast")
                val msg = String.format(install_wechat_toast, channelId)
                ToastUtils.showToast(activity, msg)
                return false
            }
        } else if (channelId == "DouYin") {
            if (!ApkUtils.isAppInstalled(activity, "com.ss.android.ugc.aweme") &&
                !ApkUtils.isAppInstalled(activity, "com.ss.android.ugc.aweme.lite") &&
                !ApkUtils.isAppInstalled(activity, "com.ss.android.ugc.live")
            ) {
                //douyin
                val install_douyin_toast = RUtil.getString(activity, "string_douyin_uninstall_toast")
                val msg = String.format(install_douyin_toast, channelId)
                ToastUtils.showToast(activity, msg)
                return false
            }
        } else {
            return false
        }
        return true
    }

    override fun getChannelIds(): List<String> {
        return listOf("WeChat", "DouYin")

    }

    /**
     * Never returns null: an unknown id gets a ShareChannel with only channelId set and iconName
     * left at its default.
     */
    override fun findChannel(channelId: String): ShareChannel? {
        val shareChannel = ShareChannel()
        shareChannel.channelId = channelId
        if (channelId == "WeChat") {
            shareChannel.iconName = "bloc_share_logo_wechat"
        } else if (channelId == "DouYin") {
            shareChannel.iconName = "share_logo_dy"
        }
        return shareChannel
    }

}
