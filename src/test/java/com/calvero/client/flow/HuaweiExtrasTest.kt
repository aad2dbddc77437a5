/*
 * Checks the extras of the Huawei channel plug-in once the game is started with HMS Core
 * installed. These are the community page opened through callMethod, the float window, the update
 * dialog, the anti-addiction session end, the real-name dialog with the trial toast, and the
 * analytics settings. Most checks read static state the HMS classes expose, such as
 * PgsMoment.isOpened or JosApps.getShownUpdate.
 */
package com.calvero.client.flow

import android.app.Activity
import android.os.Bundle
import com.calvero.client.api.CALVERO
import com.calvero.example.ExampleHost
import com.huawei.game.dev.gdp.android.sdk.api.PgsMoment
import com.huawei.game.dev.gdp.android.sdk.api.bean.Response
import com.huawei.game.dev.gdp.android.sdk.api.callback.PgsInitCallback
import com.huawei.hms.analytics.HiAnalytics
import com.huawei.hms.jos.JosApps
import com.huawei.hms.jos.games.Games
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.result.AuthAccount
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import com.ralsatec.RalsaTec
import com.ralsatec.channel.huawei.MyGameTrialProc
import com.ralsatec.channel.huawei.community.HuaweiCommunity
import com.ralsatec.listener.IExtendListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * J19: the Huawei plug-in's extras: community, float window, update check, anti-addiction, game
 * trial and the analytics plug-ins.
 */
@RunWith(RobolectricTestRunner::class)
class HuaweiExtrasTest {
    @get:Rule
    val host = ExampleHost.ServerRule()

    @After
    fun tearDown() {
        // The published update is static, so clearing it keeps a later startGame in another test
        // from showing it.
        JosApps.publishUpdate(null)
    }

    @Test
    fun communityOpensThroughTheExtendCallAndAFailedInitIsReported() {
        val results = mutableListOf<String>()
        // The extend listener receives the outcome of openBBS, which must be exactly one onSuc
        // with apiType 7.
        RalsaTec.getInstance().extendListener = object : IExtendListener {
            override fun onSuc(apiType: Int, result: Bundle?) { results += "onSuc $apiType" }
            override fun onFail(apiType: Int, msg: String?) { results += "onFail $apiType" }
        }
        ExampleHost.installHmsCore()
        val game = ExampleHost.startGame().get()
        CALVERO.instance.callMethod("openBBS", game, null, null)
        assertEquals(listOf("onSuc 7"), results)
        assertTrue(PgsMoment.isOpened())

        var failure: Response? = null
        // Initializing the community with a null activity must fail through onFailure with rtnCode
        // -1.
        HuaweiCommunity.init(null, object : PgsInitCallback {
            override fun onSuccess(response: Response) {}
            override fun onFailure(response: Response) { failure = response }
        })
        assertEquals(-1, failure!!.rtnCode)
    }

    @Test
    fun floatWindowShowsAndHides() {
        ExampleHost.installHmsCore()
        val game = ExampleHost.startGame().get()
        CALVERO.instance.callMethod("hideFloat", game, null, null)
        assertFalse(Games.isFloatWindowShown())
        CALVERO.instance.callMethod("showFloat", game, null, null)
        assertTrue(Games.isFloatWindowShown())
    }

    @Test
    fun updateDialogShowsOnlyAPublishedUpdate() {
        ExampleHost.installHmsCore()
        ExampleHost.startGame()
        // With nothing published, starting shows no update. After publishUpdate, a second start
        // must show that same object, compared by identity.
        assertNull(JosApps.getShownUpdate())
        val update = ApkUpgradeInfo()
        JosApps.publishUpdate(update)
        ExampleHost.startGame()
        assertTrue(JosApps.getShownUpdate() === update)
    }

    @Test
    fun antiAddictionExitLogsThePlayerOut() {
        val game = ExampleHost.startLoggedIn()
        // Ending the session for anti-addiction must reach the game as a logout.
        JosApps.endSessionForAntiAddiction()
        assertTrue(game.events.last().startsWith("onLogoutFinish"))
    }

    @Test
    fun playerWithoutRealNameGetsTheBlockingDialogAndTheTrialToast() {
        // Logging in with this preset account must leave a showing alert dialog that cannot be
        // cancelled.
        AccountAuthManager.signIn(AuthAccount("open-9", "union-9", "guest", false))
        ExampleHost.startLoggedIn()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertNotNull(dialog)
        assertTrue(dialog.isShowing)
        assertFalse(org.robolectric.Shadows.shadowOf(dialog).isCancelable)
        // After the trial timeout and an idle looper, the latest toast must be
        // MyGameTrialProc.mLowHmsApkPrompt.
        Games.trialTimeout()
        ExampleHost.idle()
        assertEquals(MyGameTrialProc.mLowHmsApkPrompt, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun analyticsPlugInsKeepTheChannelAndTheRoleProfile() {
        ExampleHost.installHmsCore()
        ExampleHost.startGame()
        val analytics = HiAnalytics.getInstance(RuntimeEnvironment.getApplication())
        // After start, the analytics settings must hold channel "huawei" and collectAdsId true.
        assertEquals("huawei", analytics.getSetting("channel"))
        assertEquals(true, analytics.getSetting("collectAdsId"))
    }
}
