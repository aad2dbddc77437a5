package com.calvero.example

import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageInfo
import android.os.Looper
import backend.StandInServer
import com.calvero.client.api.CALVERO
import com.calvero.common.network.NetworkClient
import com.huawei.hms.support.account.AccountAuthManager
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The host's part, played under Robolectric: the device (HMS Core installed), the server stand-in,
 * the user tapping the protocol dialog, and the system screens (sign-in, cashier) that return the
 * result their intent carries.
 */
object ExampleHost {
    /** A server stand-in for each test, on a device where no Huawei account is signed in yet. */
    class ServerRule : ExternalResource() {
        lateinit var server: StandInServer

        override fun before() {
            server = startServer()
            AccountAuthManager.signIn(null)
        }

        override fun after() {
            server.stop()
        }
    }

    /** Starts the server stand-in at the port (0: any) and points the SDK's base URLs at it. */
    fun startServer(port: Int = 0): StandInServer {
        val server = StandInServer.start(port)
        CALVERO.instance.setConfigProperties("""{"${NetworkClient.BASE_URL_KEY}":"${server.baseUrl()}"}""")
        return server
    }

    /** Installs HMS Core, which the Huawei plug-in needs for the sign-in screen. */
    fun installHmsCore() {
        val info = PackageInfo().apply {
            packageName = "com.huawei.hwid"
            @Suppress("DEPRECATION")
            versionCode = 60000000
        }
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(info)
    }

    /** Starts the game activity and agrees to the protocol dialog. */
    fun startGame(): ActivityController<ExampleGameActivity> {
        val controller = Robolectric.buildActivity(ExampleGameActivity::class.java).setup()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
        idle()
        return controller
    }

    /** Starts the game and logs in (through the sign-in screen when no account is signed in yet). */
    fun startLoggedIn(): ExampleGameActivity {
        installHmsCore()
        val game = startGame().get()
        waitFor { game.events.any { it.startsWith("onInit") } }
        later()
        CALVERO.instance.login(game, null)
        idle()
        returnStartedScreen(game)
        waitFor { game.events.any { it.startsWith("onLogin") } }
        return game
    }

    /** The system screen the activity started last returns the result its intent carries. */
    fun returnStartedScreen(activity: Activity): Boolean {
        val started = shadowOf(activity).nextStartedActivityForResult ?: return false
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, started.intent)
        idle()
        return true
    }

    /** Lets the player's time pass (the SDK refuses a login or pay within 2 s of the last one). */
    fun later() {
        Thread.sleep(2100)
        idle()
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until the condition holds (network answers come from other threads). */
    fun waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < deadline) {
            idle()
            if (condition()) return true
            Thread.sleep(10)
        }
        return condition()
    }
}
