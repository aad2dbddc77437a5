/*
 * Covers channel sharing, the video share sheet, saving a video, log upload and hotfix strings
 * against one StandInServer on port 18080, started before any test. The server serves a version
 * history and one en-US translation file, and hotfixTextReplacesTheStringAScreenShows waits until
 * that translation takes effect. Before each test, setUp calls AccountAuthManager.signIn(null) and
 * points ServerBaseUrl at the server; tearDown resets its routes, because all tests share one
 * server. logFile writes files into the calvero_logs directory, used as both the log files and a
 * video file.
 */
package com.calvero.client.flow

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import backend.StandInServer
import com.calvero.client.api.CALVERO
import com.calvero.client.api.entity.ShareInfo
import com.calvero.client.ui.activecode.GiftChangeActivity
import com.calvero.client.ui.uploadlog.UploadLogUtil
import com.calvero.common.utils.FileDirHelper
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.LogFileUtils
import com.calvero.example.ExampleHost
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.huawei.hms.support.account.AccountAuthManager
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * J14, J15, J16: share, log upload and the hotfix text. The server stand-in runs on the config's
 * port from before the application starts, so the start's hotfix download reaches it.
 */
@RunWith(RobolectricTestRunner::class)
class ShareLogHotfixTest {
    companion object {
        private lateinit var server: StandInServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Started once for the class and shared by all tests, so any route a test overrides
            // must be reset in tearDown.
            server = StandInServer.start(18080)
            // The version 4.1.17 with an en-US entry matches the file name "4.1.17-en-US.json"
            // served next, whose entry replaces string_gift_change_button.
            server.putStaticFile("/version_history.json", "{\"4.1.17\":{\"md5\":\"\",\"en-US\":40}}")
            server.putStaticFile("/4.1.17-en-US.json", "{\"en-US\":{\"string_gift_change_button\":\"Redeem now\"}}")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    @Before
    fun setUp() {
        AccountAuthManager.signIn(null)
        // Points the SDK at this server for each test.
        CALVERO.instance.setConfigProperties("{\"ServerBaseUrl\":\"${server.baseUrl()}\"}")
    }

    private fun logFile(name: String): File {
        // Throws if the directory cannot be obtained. Each file holds one line naming it.
        val dir = FileDirHelper.getDirectory(RuntimeEnvironment.getApplication(), "calvero_logs")!!
        return File(dir, name).apply { writeText("line of $name\n") }
    }

    /** The channel list of the bottom sheet shown last, laid out. */
    private fun sheetList(): RecyclerView {
        // The bottom sheet's container, from which the walk below descends.
        var view: android.view.View = (ShadowDialog.getLatestDialog() as BottomSheetDialog)
            .findViewById(com.google.android.material.R.id.design_bottom_sheet)!!
        // Follows the first child at each level. A non-group view reached before a RecyclerView
        // throws ClassCastException.
        while (view !is RecyclerView) view = (view as android.view.ViewGroup).getChildAt(0)
        // RecyclerView creates item views only during layout, so without these calls
        // findViewHolderForAdapterPosition would return null.
        view.measure(0, 0)
        view.layout(0, 0, 1000, 300)
        return view
    }

    @Test
    fun shareViaChannelReportsSuccessAndFailure() {
        val game = ExampleHost.startGame().get()
        val info = ShareInfo().apply { shareChannel = "WeChat"; shareTitle = "Join me"; shareContent = "Level 10!" }
        // A channel share answers synchronously: WeChat succeeds with 20003, and an unknown
        // channel fails with 20000.
        CALVERO.instance.shareViaChannel(game, info, game.shareCallBack)
        assertEquals("onShareSuccess 20003", game.events.last())
        info.shareChannel = "Myspace"
        CALVERO.instance.shareViaChannel(game, info, game.shareCallBack)
        assertEquals("onShareFail 20000 unknown share platform", game.events.last())
    }

    @Test
    fun videoShareSheetSendsToTheInstalledAppOrShowsItsToast() {
        val game = ExampleHost.startGame().get()
        val video = logFile("clip.mp4")
        // The comma-separated channel list yields two sheet entries.
        val info = ShareInfo().apply { shareChannel = "WeChat,DouYin"; setShareVideoPath(video.path) }
        CALVERO.instance.shareVideoToApps(game, info, game.shareCallBack)
        ExampleHost.idle()
        val list = sheetList()
        assertEquals(2, list.adapter!!.itemCount)
        // No app is resolvable yet, so the first entry shows the not-installed toast and reports
        // 1602.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast())
        assertTrue(game.events.contains("onShareFail 1602 App not install!"))

        // A launcher ResolveInfo for ACTION_MAIN in package com.tencent.mm makes WeChat count as
        // installed.
        val weChat = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.tencent.mm"; name = "Launcher" } }
        shadowOf(game.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN), weChat)
        CALVERO.instance.shareVideoToApps(game, info, game.shareCallBack)
        ExampleHost.idle()
        val again = sheetList()
        Thread.sleep(600)
        again.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // This time the click starts an intent aimed at that package and reports success with the
        // package name.
        assertEquals("com.tencent.mm", shadowOf(game).nextStartedActivity.`package`)
        assertTrue(game.events.contains("onShareSuccess com.tencent.mm"))
    }

    @Test
    fun savedVideoAndTheStoragePermissionAnswerReachTheGallery() {
        val game = ExampleHost.startGame().get()
        // A path to a file that does not exist makes saving fail with a toast.
        CALVERO.instance.saveVideoToGallery(game, File(game.cacheDir, "missing.mp4").path)
        assertEquals("Saving the video failed", ShadowToast.getTextOfLatestToast())
        val shown = ShadowToast.shownToastCount()
        // A grant result of 0 is PERMISSION_GRANTED. Exactly one more toast must follow the
        // answer.
        CALVERO.instance.onRequestPermissionsResult(game, 31000, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), intArrayOf(0))
        assertEquals(shown + 1, ShadowToast.shownToastCount())
    }

    @Test
    fun logUploadSendsTheLogsThenThrottlesAndRetriesAfterAFailure() {
        val context = RuntimeEnvironment.getApplication()
        logFile("log_game_1.txt")
        // The upload name "log_game" matches the start of the file written above.
        CALVERO.instance.setUploadParam("log_game", 5, 2)
        // The upload endpoint raises ApiError 500, which the game receives as 3003 false.
        server.route("uout/other/upload/log") { throw StandInServer.ApiError(500, "storage full") }
        val game = ExampleHost.startGame().get()
        CALVERO.instance.uploadLog(context, "{\"reason\":\"crash\"}", game.generic("upload"))
        assertTrue(ExampleHost.waitFor { game.events.last().startsWith("upload") })
        assertEquals("upload 3003  false", game.events.last())

        server.resetRoutes()
        // After a failed attempt a new upload is allowed at once and must succeed with 200 true.
        CALVERO.instance.uploadLog(context, "{\"reason\":\"crash\"}", game.generic("upload"))
        assertTrue(ExampleHost.waitFor { game.events.last() != "upload 3003  false" })
        assertEquals("upload 200  true", game.events.last())
        assertEquals("crash", server.uploads().last().getString("reason"))
        // The files field is a newline-separated list, which must contain no duplicates.
        val files = server.uploads().last().getString("files").split("\n")
        assertEquals(files.distinct(), files)
        val before = server.uploads().size
        // Asked right after a success, the upload is answered 3005 without a request, so the
        // server's upload count stays unchanged.
        CALVERO.instance.uploadLog(context, null, game.generic("upload"))
        assertEquals("upload 3005  null", game.events.last())
        // With an empty file list, checkNoLogs returns true and reports 3004.
        assertTrue(UploadLogUtil.checkNoLogs(game.generic("upload"), emptyList(), null))
        assertEquals("upload 3004  null", game.events.last())
        assertEquals(before, server.uploads().size)
    }

    @Test
    fun uploadAskedByTheServerEndsAndLeavesLoggingOn() {
        logFile("log_game_2.txt")
        CALVERO.instance.setUploadParam("log", 5, 2)
        // The server asks for an upload for this device's id, and the start must send one whose
        // eventId is "3".
        server.requestLogUpload(DeviceUtils.getDeviceId(RuntimeEnvironment.getApplication()), 3, 1)
        val before = server.uploads().size
        ExampleHost.startGame()
        assertTrue(ExampleHost.waitFor { server.uploads().size > before })
        assertEquals("3", server.uploads().last().getString("eventId"))
        // The uploading flag must clear once the server-requested upload ends.
        assertTrue(ExampleHost.waitFor { !LogFileUtils.uploading })
    }

    @Test
    fun hotfixTextReplacesTheStringAScreenShows() {
        val app = RuntimeEnvironment.getApplication()
        val id = app.resources.getIdentifier("string_gift_change_button", "string", app.packageName)
        // Polled because the hotfix download runs after the application starts.
        assertTrue(ExampleHost.waitFor { CALVERO.instance.getResources(app.resources)!!.getString(id) == "Redeem now" })
        val screen = Robolectric.buildActivity(GiftChangeActivity::class.java).setup().get()
        val button = screen.findViewById<Button>(screen.resources.getIdentifier("nt_gift_change_btn", "id", app.packageName))
        assertEquals("Redeem now", button.text.toString())
        // The screen shows the hotfix text while the plain application resources keep their
        // packaged string.
        assertFalse(app.resources.getString(id) == "Redeem now")
    }

    @After
    fun tearDown() {
        // Keeps a route overridden by one test from reaching later tests on the shared server.
        server.resetRoutes()
    }
}
