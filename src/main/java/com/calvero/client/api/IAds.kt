package com.calvero.client.api

import android.app.Activity
import com.calvero.client.api.callback.IAdsLoadCallback
import com.calvero.client.api.callback.IAdsShowRewardCallback

/**
 * Ad implementations get the same application and activity lifecycle hooks as a channel.
 */
interface IAds : IApplicationLifeCycle, IActivityLifeCycle {

    /**
     * Integer codes 1 to 5, one for each ad format.
     */
    interface AdType {
        companion object {
            const val REWARD_VIDEO: Int = 1  //video
            const val INTERSTITIAL: Int = 2  //插页式
            const val BANNER: Int = 3  //BANNER
            const val NATIVE: Int = 4 //信息流广告
            const val SPLASH: Int = 5 //开屏广告
        }
    }

    /**
     * No-op by default. The test device ids arrive as a single string.
     */
    fun setEEATestDevice(activity:Activity, open: Boolean, testDeviceIds: String){

    }
    /**
     * No-op by default.
     */
    fun resetEEA(){

    }

    /**
     * 判断视频广告在渠道是否准备好
     *
     * @param activity
     * @param eventId
     * @return true 已准备 ，false 未准备好
     */
    fun isRewardAdsReady(activity: Activity, eventId: String): Boolean

    /**
     * 预加载激励视频广告
     *
     * @param activity
     * @param eventId
     */
    fun loadRewardAds(activity: Activity, eventId: String, callback: IAdsLoadCallback?)

    /**
     * 播放激励视频广告
     *
     * @param activity
     * @param eventId
     */
    fun showRewardAds(activity: Activity, eventId: String, callback: IAdsShowRewardCallback?)
}
