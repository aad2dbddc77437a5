/*
 * Runs the network diagnosis against loopback addresses and a CDN path on the server, and checks
 * what it uploads, saves and refuses. The file also checks extension calls through callMethod and
 * the screenshot callback. loopback() builds the monitor info the diagnosis tests share, and
 * reportUploads() keeps the server uploads whose files name net_report. isRunning() reads the
 * private running flag of NetToolManager by reflection, so tests can wait for a run to end. Probes
 * run in the background, so diagnosis tests wait up to 30 seconds.
 */
package com.calvero.client.flow

import android.util.Base64
import backend.StandInServer
import com.calvero.client.api.CALVERO
import com.calvero.client.api.callback.IScreenShotCallback
import com.calvero.client.api.entity.NetMonitorInfo
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.core.service.CommonService
import com.calvero.client.nettool.NetToolConfig
import com.calvero.client.nettool.NetToolManager
import com.calvero.client.ui.web.PlatWebActivity
import com.calvero.client.ui.web.PlatWebPlugin
import com.calvero.common.cache.FileUtil
import com.calvero.common.cache.ShareCacheUtils
import com.calvero.example.ExampleHost
import com.herosdk.HeroSdk
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * J17, J18: the net diagnosis against loopback, extension calls and the screenshot listener.
 */
@RunWith(RobolectricTestRunner::class)
class NetToolExtendTest {
    @get:Rule
    val host = ExampleHost.ServerRule()
    private val server get() = host.server

    /**
     * The domain key "local" becomes the prefix of the report's local-ping and local-traceroute
     * entries, which the refusal test reads.
     */
    private fun loopback() = NetMonitorInfo().apply {
        isAuto = true
        roleId = "r-7"
        domains = mapOf("local" to "127.0.0.1")
        cdnUrl = server.baseUrl() + "cdn/probe.txt"
    }

    private fun reportUploads() = server.uploads().filter { it.getString("files").contains("net_report") }

    @Test
    fun gameCheckUploadsTheLoopbackReport() {
        // The facade's netToolManager must be the NetToolManager object itself.
        assertSame(NetToolManager, CALVERO.instance.netToolManager)
        CALVERO.instance.startNetTool(RuntimeEnvironment.getApplication(), loopback())
        // A run counts as finished only once a report upload arrived and the running flag is
        // cleared.
        assertTrue(ExampleHost.waitFor(30_000) { reportUploads().isNotEmpty() && !isRunning() })
        assertEquals("127.0.0.1", NetToolManager.mIp)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun webPageCheckMarksTheQuestionAndAFailedUploadIsSentNextTime() {
        val app = RuntimeEnvironment.getApplication()
        // The upload route fails with 500, so the report is kept locally and question q-1 stays
        // unmarked.
        server.route("api/log/upload") { throw StandInServer.ApiError(500, "storage full") }
        CALVERO.instance.setNetMonitorInfo(loopback())
        val web = Robolectric.buildActivity(PlatWebActivity::class.java).setup().get()
        PlatWebPlugin(web).startCheckNet("q-1", "m-1")
        assertTrue(ExampleHost.waitFor(30_000) { !isRunning() })
        assertEquals(400, ShadowDialog.getLatestDialog().window!!.attributes.height)
        assertNull(server.questionMark("q-1"))

        // With the routes reset, uploadNextTime must send the kept report.
        server.resetRoutes()
        CALVERO.instance.uploadNextTime(app)
        assertTrue(ExampleHost.waitFor { reportUploads().isNotEmpty() })
    }

    @Test
    fun automaticCheckWaitsForTheServerSwitch() {
        val app = RuntimeEnvironment.getApplication()
        ExampleHost.startGame()
        CALVERO.instance.setNetMonitorInfo(loopback())
        CALVERO.instance.checkNetSdkAuto(app)
        // Without the server switch turning monitoring on, the automatic check starts no run.
        assertFalse(isRunning())
    }

    @Test
    fun checkRefusedWhileOneRunsChangesNothingAndTheReportHoldsTheLoopbackProbes() {
        val app = RuntimeEnvironment.getApplication()
        // This switch list sets isOpenNetMonitor to yes for areaId ALL. The test waits until
        // CommonService reports monitoring enabled.
        server.setSwitchInfoList(JSONObject("{\"1\":[{\"areaId\":\"ALL\",\"value\":{\"isOpenNetMonitor\":\"yes\"}}]}"))
        ExampleHost.startGame()
        assertTrue(ExampleHost.waitFor { CommonService().isNetMonitorEnabled(app, null) })
        server.route("api/log/upload") { throw StandInServer.ApiError(500, "storage full") }
        // Old report files are deleted so single() later finds only this run's report.
        FileUtil.listFiles(app, "report")?.forEach { it.delete() }

        CALVERO.instance.startNetTool(app, loopback())
        CALVERO.instance.startNetTool(app, NetMonitorInfo().apply { isAuto = true; roleId = "r-8"; domains = mapOf("other" to "127.0.0.2") })
        CALVERO.instance.checkNetSdkAuto(app)
        assertEquals(0, ShareCacheUtils.getInt(app, NetToolConfig.netMonitorTimesKey, 0, NetToolConfig.netMonitorKey))
        assertTrue(ExampleHost.waitFor(30_000) { !isRunning() })

        // The failing upload keeps the report on disk, where its monitorInfo, ping, traceroute and
        // cdn entries are read.
        val report = JSONObject(FileUtil.listFiles(app, "report")!!.single().readText().trim())
        assertEquals("r-7", JSONObject(report.getString("monitorInfo")).getString("roleId"))
        assertFalse(report.has("other-ping"))
        assertEquals(0.0, report.getJSONObject("local-ping").getDouble("packetLoss"), 0.0)
        assertEquals(0, report.getJSONObject("local-traceroute").getInt("code"))
        assertEquals(server.baseUrl() + "cdn/probe.txt", report.getJSONObject("cdn").getString("url"))
    }

    private fun isRunning(): Boolean {
        // Reflection ties this helper to the field name running; renaming the field breaks every
        // wait that uses it.
        val field = NetToolManager::class.java.getDeclaredField("running")
        field.isAccessible = true
        return field.getBoolean(NetToolManager)
    }

    @Test
    fun platformUserInfoIsWhatTheLoginBuilt() {
        val game = ExampleHost.startLoggedIn()
        // The third space-separated field of the login event is Base64. Decoded with NO_WRAP, it
        // must equal the answer from getPlatUserInfo.
        val login = game.events.last().split(" ")[2]
        assertTrue(CALVERO.instance.isMethodSupport("getPlatUserInfo"))
        val info = CALVERO.instance.callMethod("getPlatUserInfo", null, null, null).toString()
        assertEquals(String(Base64.decode(login, Base64.NO_WRAP)), info)
    }

    @Test
    fun extensionCallsReachTheChannelAndUnknownNamesAreRefused() {
        val game = ExampleHost.startGame().get()
        val sdk = CALVERO.instance
        assertEquals("100", sdk.callMethod("getHeroChannelId", null, null, null).toString())
        assertEquals(HeroSdk.getInstance().channelName, sdk.callMethod("getHeroChannelName", null, null, null))
        assertTrue(JSONObject(sdk.callMethod("getProtocolResult", game, null, null).toString()).getBoolean("agreed"))
        assertTrue(sdk.isMethodSupport("getCii"))
        // An unknown or empty name is refused by isMethodSupport and gives null from callMethod,
        // not an exception.
        assertFalse(sdk.isMethodSupport("formatDisk"))
        assertNull(sdk.callMethod("formatDisk", game, null, null))
        assertNull(sdk.callMethod("", game, null, null))
        // setLoginType must store its argument in PlatInfo.funChannels.
        sdk.callMethod("setLoginType", "google", null, null)
        assertEquals("google", PlatInfo.funChannels)
    }

    @Test
    fun screenshotReachesTheGame() {
        val game = ExampleHost.startGame().get()
        var shot: String? = null
        CALVERO.instance.startScreenShotListener(game, object : IScreenShotCallback {
            override fun onScreenShot(path: String?) { shot = path }
        })
        // The screenshot raised on HeroSdk must reach the callback before this call returns, with
        // the path unchanged.
        HeroSdk.getInstance().onScreenShotTaken("/sdcard/Pictures/shot1.png")
        assertEquals("/sdcard/Pictures/shot1.png", shot)
    }
}
