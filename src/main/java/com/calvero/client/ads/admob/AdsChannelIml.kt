/*
 * At most one loaded reward ad is kept per ad id. Loading stores what the ad network returns,
 * readiness is membership in the map, and showing removes the entry before it reports. Each show
 * therefore needs a load before it, and a second show of the same id fails with ERROR_NOT_READY
 * until that id is loaded again. The test-device calls only pass ids on to the ad network, and
 * every lifecycle hook but onDestroy is empty.
 */
package com.calvero.client.ads.admob

import ads.RewardAdNetwork
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.calvero.client.api.IAds
import com.calvero.client.api.callback.IAdsLoadCallback
import com.calvero.client.api.callback.IAdsShowRewardCallback
import com.calvero.common.utils.Logger

/**
 * The reward ads module SdkLoader loads for the admob channel: an ad is loaded per ad id, reported
 * ready until it is shown, and showing it pays the reward and closes it.
 */
class AdsChannelIml : IAds {
    companion object {
        private const val TAG = "[AdsChannelIml]"
        /**
         * The error code passed to onAdsShowFailed when nothing is loaded for the id.
         */
        const val ERROR_NOT_READY = 1
    }

    /**
     * Keyed by ad id; loading the same id again replaces the ad kept before.
     */
    private val loadedAds = mutableMapOf<String, RewardAdNetwork.Ad>()

    override fun setEEATestDevice(activity: Activity, open: Boolean, testDeviceIds: String) {
        // Turning test devices off sends an empty id list, the same thing resetEEA does.
        RewardAdNetwork.setTestDevices(if (open) testDeviceIds else "")
    }

    override fun resetEEA() {
        RewardAdNetwork.setTestDevices("")
    }

    override fun isRewardAdsReady(activity: Activity, eventId: String): Boolean = loadedAds.containsKey(eventId)

    override fun loadRewardAds(activity: Activity, eventId: String, callback: IAdsLoadCallback?) {
        val ad = RewardAdNetwork.load(eventId)
        // A null result stores nothing and is reported as a load failure with the text "ad id is
        // empty".
        if (ad == null) {
            Logger.error(TAG, "loadRewardAds: the ad id is empty.")
            callback?.onAdsLoadFailed(eventId, "ad id is empty")
            return
        }
        loadedAds[eventId] = ad
        callback?.onAdsLoaded(eventId)
    }

    override fun showRewardAds(activity: Activity, eventId: String, callback: IAdsShowRewardCallback?) {
        // The ad is removed rather than read, so each loaded ad is shown at most once.
        val ad = loadedAds.remove(eventId)
        if (ad == null) {
            callback?.onAdsShowFailed(eventId, ERROR_NOT_READY, "ad is not ready")
            return
        }
        RewardAdNetwork.show(ad)
        // The reward is reported before the close; a ready id yields onUserEarnedReward with the
        // ad's type and amount, then onAdsClosed.
        callback?.onUserEarnedReward(eventId, ad.rewardType, ad.rewardAmount)
        callback?.onAdsClosed(eventId)
    }

    override fun onDestroy(activity: Activity) {
        // Drops every loaded ad, so isRewardAdsReady is false for all ids afterward.
        loadedAds.clear()
    }

    override fun onApplicationAttachBaseContext(context: Context) {}
    override fun onApplicationCreate(context: Context) {}
    override fun onApplicationTerminate(context: Context) {}
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onNewIntent(activity: Activity, intent: Intent?) {}
    override fun onStart(activity: Activity) {}
    override fun onStop(activity: Activity) {}
    override fun onRestart(activity: Activity) {}
    override fun onPause(activity: Activity) {}
    override fun onResume(activity: Activity) {}
    override fun onBackPressed(activity: Activity) {}
    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {}
    override fun onSaveInstanceState(activity: Activity, outState: Bundle?) {}
    override fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}
}
