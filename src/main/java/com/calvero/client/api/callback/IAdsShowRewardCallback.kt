package com.calvero.client.api.callback

/**
 * Reward, close and show failure arrive as separate calls; amount is an Int that is not
 * range-checked here.
 */
interface IAdsShowRewardCallback {
    /**
     *
     * @param adsId ，广告Id
     * @param type 激励奖励类型
     * @param amount 激励奖励数量
     */
    fun onUserEarnedReward(adsId: String?, type: String?, amount: Int)

    /** 广告关闭 */
    fun onAdsClosed(adsId: String?)

    /** 广告显示失败 */
    fun onAdsShowFailed(adsId: String?, errorCode: Int, message: String?)
}
