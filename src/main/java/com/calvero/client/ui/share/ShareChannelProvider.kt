/*
 * Source of share channels: lists their ids, looks one up by id, tells whether an activity can use
 * it, and runs a share with optional info and callback.
 */
package com.calvero.client.ui.share

import android.app.Activity
import com.calvero.client.api.callback.ShareCallBack
import com.calvero.client.api.entity.ShareInfo

interface ShareChannelProvider {
    fun canShare(activity: Activity, channelId: String): Boolean
    fun findChannel(channelId: String): ShareChannel?
    fun getChannelIds(): List<String>
    fun share(activity: Activity, channelId: String, info: ShareInfo?, callback: ShareCallBack?)
}
