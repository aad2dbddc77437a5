/*
 * Reports whether loading the ad with a given id succeeded or failed.
 */
package com.calvero.client.api.callback

interface IAdsLoadCallback {
    /** 广告加载成功 */
    fun onAdsLoaded(adsId: String?)

    /** 广告加载失败 */
    fun onAdsLoadFailed(adsId: String?, message: String?)
}
