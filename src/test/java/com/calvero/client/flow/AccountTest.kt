/*
 * Drives account operations from the game's side through CALVERO, with a fresh server from
 * ExampleHost.ServerRule for each test. Each test checks the game's event list. Results arrive
 * asynchronously, so tests wait or idle the looper before asserting. The tests cover logout
 * followed by a refused pay, account switching with success and with cancel, and the token check
 * against the issued and a forged token. They also cover a kick relayed from HeroSdk with the
 * game's answer going back, and exit handed to the game followed by resource release.
 */
package com.calvero.client.flow

import android.app.Activity
import backend.StandInServer
import com.calvero.client.api.CALVERO
import com.calvero.client.api.callback.PayCallBack
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.entity.PayResult
import com.calvero.common.utils.ThreadPoolUtil
import com.calvero.example.ExampleHost
import com.herosdk.HeroSdk
import com.huawei.hms.support.account.AccountAuthManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import platform.SdkSettings

/**
 * J6, J7: account calls, kick and exit from the facade through the hero channel, the framework and
 * the Huawei plug-in, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule
    val host = ExampleHost.ServerRule()
    private val server get() = host.server

    @Test
    fun logoutReachesTheGameAndPayIsRefusedAfterwards() {
        val game = ExampleHost.startLoggedIn()
        CALVERO.instance.logout(game, null)
        ExampleHost.idle()
        assertTrue(game.events.last().startsWith("onLogoutFinish"))

        var refused: PayResult? = null
        ExampleHost.later()
        CALVERO.instance.pay(game, PayInfo().apply { setProductId("gold"); setGameTradeNo("g1") }, object : PayCallBack {
            override fun onPaySuccess(payInfo: PayInfo?, payResult: PayResult?) {}
            override fun onPayFail(payInfo: PayInfo?, payResult: PayResult?) { refused = payResult }
            override fun onPayCancel(payInfo: PayInfo?, payResult: PayResult?) {}
            override fun onPayProgress(payInfo: PayInfo?, payResult: PayResult?) {}
            override fun onPayOthers(payInfo: PayInfo?, payResult: PayResult?) {}
        })
        // The fail callback may come on another thread, so the test polls until it has fired
        // instead of asserting at once.
        assertTrue(ExampleHost.waitFor { refused != null })
        // The refusal must carry code 2110 specifically, not merely any failure.
        assertEquals(2110, refused!!.code)
    }

    @Test
    fun switchAccountLogsInAgainOrReportsTheCancel() {
        val game = ExampleHost.startLoggedIn()
        val before = game.events.size
        CALVERO.instance.switchAccount(game, null)
        assertTrue(ExampleHost.waitFor { game.events.size > before })
        // The message argument prints the last event if the check fails, so a wrong callback shows
        // up in the report.
        assertTrue(game.events.last(), game.events.last().startsWith("onLoginSuccess 200"))

        // With signIn given null, the switch starts a sign-in activity for result. The test takes
        // it from the activity shadow and answers RESULT_CANCELED, which must end as
        // onLoginCancel.
        AccountAuthManager.signIn(null)
        CALVERO.instance.switchAccount(game, null)
        ExampleHost.idle()
        val signIn = shadowOf(game).nextStartedActivityForResult
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null)
        assertTrue(game.events.last(), game.events.last().startsWith("onLoginCancel"))
    }

    @Test
    fun tokenCheckPassesOnlyForTheTokenTheServerIssued() {
        val game = ExampleHost.startLoggedIn()
        CALVERO.instance.checkTokenValid(game, game.generic("token"))
        assertTrue(ExampleHost.waitFor { game.events.last().startsWith("token") })
        assertEquals("token 200  true", game.events.last())

        // Overwriting the stored access token makes the next check send a token the server never
        // issued, so the answer turns to code 9999 and false.
        SdkSettings.accessToken = "forged"
        CALVERO.instance.checkTokenValid(game, game.generic("token"))
        assertTrue(ExampleHost.waitFor { game.events.last() != "token 200  true" })
        assertEquals("token 9999  false", game.events.last())
    }

    @Test
    fun kickReachesTheGameAndItsAnswerReachesTheFramework() {
        val game = ExampleHost.startLoggedIn()
        // The kick is raised on the HeroSdk side and reaches the game before this call returns, so
        // the event is checked without waiting.
        HeroSdk.getInstance().onUserKicked(0, "signed in elsewhere")
        assertEquals("kick onSuccess 200 signed in elsewhere", game.events.last())
        // The game's answer goes back through callMethod with notifyHeroKickResult and 200, and
        // HeroSdk must record it as "1".
        CALVERO.instance.callMethod("notifyHeroKickResult", 200, null, null)
        assertEquals("1", HeroSdk.getInstance().kickResult)
    }

    /**
     * Runs in a sandbox of its own (Robolectric keeps one per instrumentation configuration), so
     * the thread pools that releaseResource shuts stay running for the tests after it.
     */
    @Test
    @Config(instrumentedPackages = ["com.calvero.common.utils"])
    fun exitIsLeftToTheGameOrRunsThroughTheChannelAndReleasesThePools() {
        ExampleHost.installHmsCore()
        val game = ExampleHost.startGame().get()
        CALVERO.instance.exit(game, null)
        // With no channel exiter the exit is handed back to the game. The game then asks the
        // channel to exit through notifyChannelExit, which must end in doExit.
        assertEquals("onNoChannelExiter", game.events.last())
        CALVERO.instance.callMethod("notifyChannelExit", game, null, null)
        assertEquals("doExit", game.events.last())

        // releaseResource shuts the shared thread pool, so it comes last in this test.
        CALVERO.instance.releaseResource(game, null)
        assertTrue(ThreadPoolUtil.getThreadPoolExecutor().isShutdown)
    }
}
