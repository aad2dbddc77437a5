/*
 * Sends the user to external pages (a Facebook fan page, a Naver fan page, app store rating) and
 * reports back later, and also fetches a new-message count and checks a server ID against a config
 * list. Each open method keeps its callback in a field of this singleton and stores the click time
 * in the "com.calvero.client.acc2" preferences store. A later call to the matching check method
 * fires that callback with code 200 if more than three seconds have passed, then resets the stored
 * time to 0. One field per page means a second open call replaces any callback still pending.
 */
package com.calvero.client.core.service

import android.app.Activity
import android.content.Context
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.ui.utils.UiUtil
import com.calvero.common.cache.ShareCacheUtils
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.utils.ApkUtils
import com.calvero.common.utils.NtLog
import sdk.config.ConfigResolver
import sdk.config.ParamsBuilder
import platform.SdkSettings

object OtherService {
    private const val TAG = "[OtherManager]"

    // 用来标记点了评分跳转
    private var storeScoreCallBack: GenericCallBack? = null

    // 用来标记点facebook粉丝页跳转的回调
    private var fbFanPageCallBack: GenericCallBack? = null

    // 用来标记点naver粉丝页跳转的回调
    private var naverFanPageCallBack: GenericCallBack? = null

    /**
     * Three seconds in milliseconds; e.g. a click at 10000 checked at 13500 gives 3500 > 3000 and
     * fires the callback, while a check at 12000 does not fire but still clears the time.
     */
    private const val expireMillis = (3 * 1000).toLong()

    /**
     * 获取最新的消息数量
     */
    fun getNewMsgNum(context: Activity, callBack: GenericCallBack?, param: String?) {
        // Channel, device and token fields go into an insertion-ordered map first, and addSign is
        // called last, after all other fields are present; any new parameter belongs before it.
        val jo = LinkedHashMap<String, Any>()
        ParamsBuilder.addChannelParams(jo)
        ParamsBuilder.addDeviceParams(jo)
        ParamsBuilder.addTokenParams(jo, SdkSettings.accessToken, SdkSettings.cpUid)
        ParamsBuilder.addSign(jo)

        NetworkClient.request(
            context,
            ApiPaths.NEW_MESSAGE_NUMBER_PATH,
            jo,
            { result ->
                when (result) {
                    is ApiResult.Success -> {
                        // On success the count is passed both as the code and as the data; optInt
                        // yields 0 when the field is absent.
                        val newMsgNum = result.getOrThrow().optInt("newMessageNumber")
                        callBack?.onGenericCallBack(newMsgNum, param, newMsgNum)
                    }

                    is ApiResult.Failure -> {
                        // Failure reports the fixed code -1000 with null data.
                        callBack?.onGenericCallBack(-1000, param, null)
                    }
                }
            }
        )
    }

    /**
     * 点击facebook粉丝页
     */
    fun openFbFanPage(context: Context, callBack: GenericCallBack?) {
        // Kept until checkFbFanPageTimeout fires it; a later call overwrites any pending callback.
        this.fbFanPageCallBack = callBack
        val url = PlatInfo.fbFanPageUrl
        ApkUtils.goToFbFanPage(context, url)
        ShareCacheUtils.putLong(
            context,
            "ClickFbFanPageTime",
            System.currentTimeMillis(),
            "com.calvero.client.acc2"
        )
    }

    fun openNaverFanPage(context: Context, callBack: GenericCallBack?) {
        this.naverFanPageCallBack = callBack
        val naverFanPageId = PlatInfo.getValue("NaverFanPageId")
        ApkUtils.intentNaverByUrl(context, naverFanPageId)

        // The key is spelled "ClickNeverFanPageTime" here and in checkNaverFanPageTimeout, so both
        // must change together.
        ShareCacheUtils.putLong(
            context,
            "ClickNeverFanPageTime",
            System.currentTimeMillis(),
            "com.calvero.client.acc2"
        )
    }

    /**
     * check点击的时间是否过期
     */
    fun checkFbFanPageTimeout(context: Context) {
        val clickTime = ShareCacheUtils.getLong(
            context,
            "ClickFbFanPageTime",
            0,
            "com.calvero.client.acc2"
        )
        // A stored time of 0 means no pending click, either because none was made or because a
        // previous check reset it.
        if (clickTime > 0 && (System.currentTimeMillis() - clickTime) > expireMillis) {
            fbFanPageCallBack?.onGenericCallBack(200, "", "")
            this.fbFanPageCallBack = null
        }
        // The reset runs on every check, even under three seconds, so a later check finds 0 and
        // does not fire; the callback field then stays set until the next open call.
        ShareCacheUtils.putLong(context, "ClickFbFanPageTime", 0, "com.calvero.client.acc2")
    }

    /**
     * check点击的时间是否过期
     */
    fun checkNaverFanPageTimeout(context: Context) {
        val clickTime = ShareCacheUtils.getLong(
            context,
            "ClickNeverFanPageTime",
            0,
            "com.calvero.client.acc2"
        )

        if (clickTime > 0 && (System.currentTimeMillis() - clickTime) > expireMillis) {
            naverFanPageCallBack?.onGenericCallBack(200, "", "")
            this.naverFanPageCallBack = null
        }
        ShareCacheUtils.putLong(context, "ClickNeverFanPageTime", 0, "com.calvero.client.acc2")
    }

    /**
     * 3秒内看点击评分的时间
     */
    fun checkStoreScoreTimeout(context: Context) {
        val clickTime = ShareCacheUtils.getLong(
            context,
            "ClickStoreScoreTime",
            0,
            "com.calvero.client.acc2"
        )
        if (clickTime > 0 && (System.currentTimeMillis() - clickTime) > expireMillis) {
            NtLog.info(TAG, "Already click store score.")
            storeScoreCallBack?.onGenericCallBack(200, "", "")
            storeScoreCallBack = null
        }

        // 将时间重置为0
        ShareCacheUtils.putLong(context, "ClickStoreScoreTime", 0, "com.calvero.client.acc2")
    }

    /**
     * 判断是否允许输入这个serverId
     */
    fun isServerIdAllowed(context: Context, serverId: String?): Boolean {
        // Null or empty IDs are rejected before any config is read.
        if (serverId.isNullOrEmpty()) {
            NtLog.error(TAG, "The server id is Empty!")
            return false
        }

        val switchInfo = ConfigResolver.getSwitchInfo(context)
        // The list comes from ConfigResolver.getStringList given the channel whitelist, the "ALL"
        // argument and the blocked channels; the ID passes only on an exact string match.
        val whitelist =
            ConfigResolver.getStringList(switchInfo.channelWhitelists, "ALL", switchInfo.blockedChannels)
        return whitelist.contains(serverId)
    }

    /**
     * 应用商店打分
     */
    fun openStoreScore(context: Context, callBack: GenericCallBack?) {
        // Same pattern as the fan page methods, with checkStoreScoreTimeout as the matching check.
        this.storeScoreCallBack = callBack
        UiUtil.rateApp(context)
        ShareCacheUtils.putLong(
            context,
            "ClickStoreScoreTime",
            System.currentTimeMillis(),
            "com.calvero.client.acc2"
        )
    }
}
