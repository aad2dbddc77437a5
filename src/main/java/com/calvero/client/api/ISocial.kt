/*
 * Declares achievement and challenge features: updating an achievement, showing achievements and
 * sending a challenge, each reporting through an optional callback; only showAchievement takes an
 * extra string.
 */
package com.calvero.client.api

import com.calvero.client.api.callback.RequestChallengeCallback
import com.calvero.client.api.callback.ShowAchivementCallback
import com.calvero.client.api.callback.UpdateAchivementCallback
import com.calvero.client.api.entity.AchivementInfo
import com.calvero.client.api.entity.RequestChallengeInfo

interface ISocial {
    /** 更新成就 */
    fun updateAchievement(achivementInfo: AchivementInfo, callback: UpdateAchivementCallback?)

    /** 展示成就 */
    fun showAchievement(callback: ShowAchivementCallback?, extra:String?)

    /** 发起挑战 */
    fun requestChallenge(info: RequestChallengeInfo, callback: RequestChallengeCallback?)
}
