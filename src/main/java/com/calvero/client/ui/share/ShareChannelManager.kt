package com.calvero.client.ui.share

import android.app.Activity
import com.calvero.client.api.callback.ShareCallBack
import com.calvero.client.api.entity.ShareInfo
import com.calvero.common.utils.Logger

/**
 * Holds the share provider the channel registers, and maps share channel ids through it. Callers
 * reach it as ShareChannelManager or as ShareChannelManager.instance.
 */
object ShareChannelManager {
    private const val TAG = "[ShareChannelManager]"

    private var provider: ShareChannelProvider? = null

    val instance: ShareChannelManager
        get() = this

    fun setShareProvider(provider: ShareChannelProvider?) {
        this.provider = provider
    }

    /**
     * The channels of [shareChannel], a comma-separated list of channel ids such as
     * "WeChat,DouYin", that the provider knows, in that order.
     */
    fun getChannels(shareChannel: String): List<ShareChannel> {
        val current = provider ?: return emptyList()
        return shareChannel.split(",").map { it.trim() }.filter { it.isNotEmpty() }
            .mapNotNull { current.findChannel(it) }
    }

    fun shareToChannel(activity: Activity, channelId: String, shareInfo: ShareInfo?, callback: ShareCallBack?) {
        val current = provider
        if (current == null) {
            Logger.error(TAG, "no share provider registered")
            callback?.onShareFail(1600, "no share provider")
            return
        }
        current.share(activity, channelId, shareInfo, callback)
    }
}
