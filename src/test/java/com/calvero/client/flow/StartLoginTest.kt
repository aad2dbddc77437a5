/*
 * Checks the application's start and login through CALVERO.instance against the rule's server. It
 * covers which channel, data agent and push service the loader holds, and the lifecycle's effect
 * on the Huawei games float window and RecordSDK's records. Init fails or succeeds depending on
 * whether ExampleHost.installHmsCore ran. Login success, failure and cancel are checked from the
 * game's space-separated events, where a success carries Base64 JSON with the user's token and
 * uid.
 */
package com.calvero.client.flow

import android.app.Activity
import android.util.Base64
import backend.StandInServer
import com.calvero.client.api.CALVERO
import com.calvero.client.data.bdc.DataAgent
import com.calvero.client.hero.inner.ChannelImpl
import com.calvero.client.tpns.TpnsService
import com.calvero.example.ExampleHost
import com.huawei.hms.jos.games.Games
import com.huawei.hms.support.account.AccountAuthManager
import com.yingxiong.recordsdk.RecordSDK
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdk.loader.SdkLoader
import java.util.Locale

/**
 * J1, J2, J4, J5: the game's start, lifecycle, init and login through the facade, the hero
 * channel, the framework and the Huawei plug-in, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class StartLoginTest {
    @get:Rule
    val host = ExampleHost.ServerRule()
    private val server get() = host.server

    @Test
    fun startLoadsTheConfiguredModules() {
        // single() also fails if the loader holds more than one channel.
        assertTrue(SdkLoader.getChannels().single() is ChannelImpl)
        assertTrue(SdkLoader.getDataMonitorMap()["bdc"] is DataAgent)
        assertTrue(SdkLoader.getTpnsService() is TpnsService)
    }

    @Test
    fun lifecycleAppliesTheConfiguredLanguageAndReachesThePlugInAndTheDataAgent() {
        ExampleHost.installHmsCore()
        // Counting records first limits the comparison to records added by this start.
        val before = RecordSDK.getInstance().records.size
        val controller = ExampleHost.startGame()
        assertTrue(Games.isFloatWindowShown())
        // The started activity's first locale must be English.
        assertEquals(Locale.ENGLISH, controller.get().resources.configuration.locales[0])
        controller.pause()
        assertFalse(Games.isFloatWindowShown())
        // Only the first and last lifecycle records are compared, so repeats in between do not
        // matter.
        val lifecycle = RecordSDK.getInstance().records.drop(before).filter { it == "resume" || it == "pause" }
        assertEquals(listOf("resume", "pause"), listOf(lifecycle.first(), lifecycle.last()))
    }

    @Test
    fun initReportsTheChannelOrTheFailure() {
        val failed = ExampleHost.startGame().get()
        assertTrue(ExampleHost.waitFor { failed.events.isNotEmpty() })
        // Without installHmsCore, init fails with 1000. After it, init succeeds and names the
        // channel "hero".
        assertEquals("onInitFail 1000 Init failed", failed.events.last())

        ExampleHost.installHmsCore()
        val game = ExampleHost.startGame().get()
        assertTrue(ExampleHost.waitFor { game.events.isNotEmpty() })
        assertEquals("onInitSuccess 200 hero", game.events.last())
    }

    @Test
    fun loginSignsInAndAuthenticatesWithThePlatform() {
        val game = ExampleHost.startLoggedIn()
        val event = game.events.last().split(" ")
        assertEquals("onLoginSuccess", event[0])
        // The third field is Base64 (NO_WRAP) of the user JSON.
        val user = JSONObject(String(Base64.decode(event[2], Base64.NO_WRAP)))
        // The token must be one the server issued, and for the same uid.
        val issued = server.userOfToken(user.getString("token"))
        assertNotNull(issued)
        assertEquals(issued!!.getLong("uid"), user.getLong("uid"))
    }

    @Test
    fun loginFailureAndCancelReachTheGame() {
        // login/enter raises 1003, so startLoggedIn ends with the failure event and the server's
        // reason.
        server.route("function/login/enter") { throw StandInServer.ApiError(1003, "login banned") }
        val game = ExampleHost.startLoggedIn()
        assertEquals("onLoginFail 1003 login banned", game.events.last())

        // A new login starts a sign-in activity for result. Answering it with RESULT_CANCELED must
        // end in onLoginCancel.
        AccountAuthManager.signIn(null)
        CALVERO.instance.login(game, null)
        ExampleHost.idle()
        val signIn = shadowOf(game).nextStartedActivityForResult
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null)
        assertTrue(ExampleHost.waitFor { game.events.last().startsWith("onLoginCancel") })
    }
}
