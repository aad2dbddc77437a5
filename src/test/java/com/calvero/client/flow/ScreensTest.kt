/*
 * Opens the web page, login code and gift exchange screens through CALVERO.instance and checks
 * what they display and report. The facade only starts an activity, so open takes the intent
 * Robolectric recorded on the game activity and builds the screen from it, and text reads a
 * TextView by resource name. The login code and gift tests first change server state (the login
 * code switch, a minor account, the switch list, gift codes), then compare the game's recorded
 * events. MessagesView is a minimal MvpView used to check which view GiftChangePresenter talks to.
 */
package com.calvero.client.flow

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.widget.EditText
import android.widget.TextView
import backend.StandInServer
import com.calvero.client.api.CALVERO
import com.calvero.client.ui.activecode.GiftChangeActivity
import com.calvero.client.ui.activecode.GiftChangePresenter
import com.calvero.client.ui.mvp.MvpView
import com.calvero.client.ui.activecode.LoginCodeActivity
import com.calvero.client.ui.web.PlatWebActivity
import com.calvero.client.ui.web.PlatWebPlugin
import com.calvero.client.ui.web.WebUtils
import com.calvero.example.ExampleGameActivity
import com.calvero.example.ExampleHost
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import platform.SdkSettings

/**
 * J11, J12, J13: the web page, login code and gift exchange screens opened from the facade.
 */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @get:Rule
    val host = ExampleHost.ServerRule()
    private val server get() = host.server

    /** Builds the screen the game started last of the kind T (waiting for it to be started). */
    private inline fun <reified T : Activity> open(game: ExampleGameActivity): T {
        // Each poll takes one recorded intent. Intents of other classes are dropped, and polling
        // stops at the first intent whose component is T.
        var intent: Intent? = null
        assertTrue(ExampleHost.waitFor {
            val next: Intent? = shadowOf(game).nextStartedActivity
            if (next?.component?.className == T::class.java.name) intent = next
            intent != null
        })
        // setup() creates, starts and resumes the activity, so its views exist before text or
        // findViewById reads them.
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /**
     * An unknown id name resolves to 0, findViewById then returns null, and reading .text throws.
     */
    private fun text(activity: Activity, id: String) =
        (activity.findViewById<TextView>(activity.resources.getIdentifier(id, "id", activity.packageName))).text.toString()

    @Test
    fun webPageShowsItsTitleAndAnswersTheBridge() {
        val game = ExampleHost.startGame().get()
        // The title must appear in the page header, and the bridge's getCpCustomParams must hand
        // back the same string unchanged.
        val params = "{\"title\":\"Help center\",\"lang\":\"en\"}"
        CALVERO.instance.openPlatWebActivity(game, "https://center.studio.example/faq", params)
        val web = open<PlatWebActivity>(game)
        assertEquals("Help center", text(web, "nt_web_title_tv"))
        assertEquals("https://center.studio.example/faq", shadowOf(web.webView).lastLoadedUrl)
        // The page's WebView must refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.webView.settings.mixedContentMode)

        // Builds the JavaScript bridge on the activity so its methods can be called without
        // loading a page.
        val bridge = PlatWebPlugin(web)
        assertEquals(params, bridge.getCpCustomParams())
        bridge.webClose()
        assertTrue(web.isFinishing)
    }

    @Test
    fun anotherRequestCodeShowsNoUploadToast() {
        val game = ExampleHost.startGame().get()
        CALVERO.instance.openPlatWebActivity(game, "https://center.studio.example/faq", null)
        val web = open<PlatWebActivity>(game)
        val other = Intent("other")
        web.startActivityForResult(other, 5)
        // A result for request code 5 must not produce any toast.
        shadowOf(web).receiveResult(other, Activity.RESULT_OK, null)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cookiesAreSetOnThePageHostOnly() {
        SdkSettings.uid = "42"
        WebUtils.injectCookie("https://center.studio.example/faq", null)
        // injectCookie is called for both hosts, but only the first receives a cookie, so the
        // method chooses per URL which host gets the uid.
        WebUtils.injectCookie("https://elsewhere.example/page", null)
        assertTrue(CookieManager.getInstance().getCookie("https://center.studio.example/").contains("uid=42"))
        assertNull(CookieManager.getInstance().getCookie("https://elsewhere.example/"))
    }

    @Test
    fun loginCodeSwitchAndScreen() {
        val game = ExampleHost.startLoggedIn()
        // Reports through a generic callback. With the switch open the event is "switch 200
        // true", where the double space is an empty middle field.
        CALVERO.instance.isCanShowLoginCode(game, game.generic("switch"))
        assertTrue(ExampleHost.waitFor { game.events.last().startsWith("switch") })
        assertEquals("switch 200  true", game.events.last())
        server.setLoginCodeSwitch(false)
        // After the server's switch is turned off, the overload that takes a region answers 300
        // false.
        CALVERO.instance.isCanShowLoginCode(game, "cn", game.generic("switch"))
        assertTrue(ExampleHost.waitFor { game.events.last() == "switch 300  false" })

        CALVERO.instance.openLoginCode(game, game.generic("code"), "{\"roleId\":\"r-7\",\"serverId\":\"s1\"}")
        val screen = open<LoginCodeActivity>(game)
        // The screen shows a six-digit code.
        assertTrue(text(screen, "nt_login_code_tv").matches(Regex("\\d{6}")))
    }

    @Test
    fun loginCodeRefusals() {
        val game = ExampleHost.startLoggedIn()
        // A null role is refused at once with a toast, and no event reaches the game.
        CALVERO.instance.openLoginCode(game, game.generic("code"), null)
        assertEquals("Please create a role first", ShadowToast.getTextOfLatestToast())

        // A role without roleId reaches the game as 10012, with the role JSON echoed back.
        CALVERO.instance.openLoginCode(game, game.generic("code"), "{\"serverId\":\"s1\"}")
        assertTrue(ExampleHost.waitFor { game.events.last().startsWith("code") })
        assertEquals("code 10012 {\"serverId\":\"s1\"} ", game.events.last())

        // Marking the logged-in uid as a minor makes the next openLoginCode show an alert.
        // Confirming it reports 2110 and logs the player out.
        server.markMinor(SdkSettings.uid)
        CALVERO.instance.openLoginCode(game, game.generic("code"), "{\"roleId\":\"r-7\"}")
        assertTrue(ExampleHost.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ExampleHost.idle()
        assertEquals("code 2110 {\"roleId\":\"r-7\"} ", game.events.last())
        assertTrue(game.events.any { it.startsWith("onLogoutFinish") })
    }

    /** A view that gets MvpView from its superclass, as a screen gets it from AbstractMvpActivity. */
    open class MessagesView : MvpView {
        /**
         * Collects showMessage texts in order. The other MvpView calls do nothing.
         */
        val messages = mutableListOf<String?>()
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun onRequestError(requestCode: Any?, errorMsg: String?) {}
        override fun showMessage(msg: String?) { messages.add(msg) }
    }

    @Test
    fun presenterTalksToTheViewAttachedNow() {
        val app = RuntimeEnvironment.getApplication()
        val presenter = GiftChangePresenter()
        // Anonymous subclasses make each view a separate object that gets MvpView only through its
        // superclass.
        val first = object : MessagesView() {}
        val second = object : MessagesView() {}
        presenter.attachView(first, null)
        // An empty code sends "Please enter a gift code" to the attached view.
        presenter.exchange(app, "", "")
        presenter.detachView(false)
        // After the detach, the second exchange's message must reach only the new view, and the
        // first keeps its single message.
        presenter.attachView(second, null)
        presenter.exchange(app, "", "")
        assertEquals(1, first.messages.size)
        assertEquals(listOf("Please enter a gift code"), second.messages)
    }

    @Test
    fun giftExchangeSwitchScreenAndRefusals() {
        // Turns isOpenGift on for area ALL and registers SPRING26 with its reward.
        server.setSwitchInfoList(JSONObject("{\"2\":[{\"areaId\":\"ALL\",\"value\":{\"isOpenGift\":\"yes\"}}]}"))
        server.addGiftCode("SPRING26", "gold x100")
        val game = ExampleHost.startLoggedIn()
        // Polled because the switch result becomes available only some time after login.
        assertTrue(ExampleHost.waitFor { CALVERO.instance.isCanShowGiftExchange(game, "ALL") })

        CALVERO.instance.openGiftChange(game, game.generic("gift"), "{\"roleId\":\"r-7\"}")
        val screen = open<GiftChangeActivity>(game)
        val field = screen.findViewById<EditText>(screen.resources.getIdentifier("nt_gift_change_code_et", "id", screen.packageName))
        val button = screen.findViewById<android.view.View>(screen.resources.getIdentifier("nt_gift_change_btn", "id", screen.packageName))
        // An empty field is refused on the screen with a toast.
        button.performClick()
        assertEquals("Please enter a gift code", ShadowToast.getTextOfLatestToast())

        field.setText("SPRING26")
        button.performClick()
        assertTrue(ExampleHost.waitFor { game.events.last().startsWith("gift") })
        // The data after the role JSON's closing "} " is a JSON whose reward must equal the
        // registered one.
        assertEquals("gold x100", JSONObject(game.events.last().substringAfter("} ")).getString("reward"))
        // Redeeming the same code again must be reported as 10021.
        button.performClick()
        assertTrue(ExampleHost.waitFor { game.events.last().startsWith("gift 10021") })
    }
}
