/*
 * A single end-to-end test drives one activity and the SDK's shared state through every step in a
 * fixed order. The server runs on a fixed port and is stopped in finally whatever the steps throw.
 * After each call a step polls either the activity's event list or the server until the answer
 * shows. Results are printed with a [host] prefix and not asserted, so the test fails only on an
 * exception or a timeout-free crash. Because state carries over, a later step depends on the
 * earlier ones: the second pay and the second token check come after logout.
 */
package com.calvero.example

import com.calvero.client.api.CALVERO
import com.calvero.client.api.entity.LocalPushMessage
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.entity.RoleInfo
import com.calvero.common.utils.ThreadPoolUtil
import com.ralsatec.channel.huawei.RoleInfoUtil
import com.tencent.android.tpush.XGPushManager
import com.yingxiong.recordsdk.RecordSDK
import platform.SdkSettings
import voice.VoiceRooms
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Runs the example game under Robolectric (the host) against the server stand-in on the port of
 * the config's ServerBaseUrl: start, protocol, init, login, token check, pay
 * (unpaid), role events and reports, local push, voice room (enter, record, exit), reward ad, account switch, logout, pay (refused), exit, resource release. Start it with the README's command.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleMain {
    /** The game buys gold; the cashier answers unpaid unless a test set the purchase paid. */
    private fun pay(game: ExampleGameActivity, gameTradeNo: String) {
        // Waits past the 2 s gap the SDK enforces after the previous login or pay call.
        ExampleHost.later()
        // The ids are set through setters and the price as a property; the trade number later
        // shows in the pay event.
        val payInfo = PayInfo().apply { setProductId("gold.60"); setGameTradeNo(gameTradeNo); productUnitPrice = 0.99 }
        CALVERO.instance.pay(game, payInfo, game.payCallBack)
        // If a cashier screen was started, it returns the result its intent carries. A pay
        // answered without a screen also ends this loop through its onPay event.
        ExampleHost.waitFor { ExampleHost.returnStartedScreen(game) || game.events.last().startsWith("onPay") }
        // Waits for the result of the returned screen. waitFor gives up after its 10 s default and
        // the test goes on.
        ExampleHost.waitFor { game.events.last().startsWith("onPay") }
    }

    @Test
    fun run() {
        // A fixed port instead of ServerRule's 0; startServer also points the SDK's base URL at
        // this server.
        val server = ExampleHost.startServer(18080)
        try {
            val game = ExampleHost.startLoggedIn()
            val sdk = CALVERO.instance
            println("[host] platform user info: " + sdk.callMethod("getPlatUserInfo", null, null, null))
            sdk.checkTokenValid(game, game.generic("checkTokenValid"))
            ExampleHost.waitFor { game.events.last().startsWith("checkTokenValid") }
            pay(game, "order-1")
            sdk.onEnterGame(null, null)
            val role = RoleInfo().apply { setRoleId("r-1"); setRoleName("Ayla"); setRoleLevel("12"); setServerId("s1"); setServerName("North") }
            // The second argument is a JSON event carrying an event_id and the same role_id as the
            // role.
            sdk.onEnterGame(role, "{\"event_id\":\"10002\",\"role_id\":\"r-1\"}")
            println("[host] plug-in role: " + RoleInfoUtil.getRoleInfo()?.roleName + ", bdc: " + RecordSDK.getInstance().records.last())
            sdk.reportRoleInfo(game, "{\"serverId\":\"s1\",\"roleId\":\"r-1\",\"uniqueId\":\"u-1\"}")
            // The push report reaches the server from another thread, so the loop runs until one
            // exists for this uid. The role report is read afterward without a wait of its own.
            ExampleHost.waitFor { server.pushReport(SdkSettings.uid) != null }
            println("[host] server role report: " + server.roleReport(SdkSettings.uid)?.optString("roleId") +
                ", push token: " + server.pushReport(SdkSettings.uid)?.optString("xgDeviceToken"))
            sdk.localPush(game, LocalPushMessage().apply { title = "Energy full"; content = "Come back"; date = "20261217"; hour = "09"; min = "30" })
            println("[host] local notifications: " + XGPushManager.getLocalNotifications(game).map { it.title })
            // No room is entered yet; if GmeChatService is the chat module, enableMicrophone
            // returns ERROR_NOT_IN_ROOM (1001) here.
            println("[host] mic before entering a room: " + sdk.enableMicrophone(true) + ", enter room: " + sdk.enterVoiceRoom("guild-1"))
            sdk.startRecordVoice(game, "guild-1", "r-2", null)
            // In GmeChatService a reported role only changes the member id for the next room
            // entry; the exit below still leaves as the member that joined.
            sdk.reportRoleInfo(game, "{\"serverId\":\"s1\",\"roleId\":\"r-3\"}")
            println("[host] exit room: " + sdk.exitVoiceRoom("guild-1") + ", members left: " + VoiceRooms.members("guild-1"))
            println("[host] enter again: " + sdk.enterVoiceRoom("guild-1") + ", members: " + VoiceRooms.members("guild-1") + ", exit: " + sdk.exitVoiceRoom("guild-1"))
            // With AdsChannelIml as the ads module, this show fails as not ready. The load next
            // stores the ad, and the second show pays the reward and closes it.
            sdk.showRewardAds(game, "daily-chest", game.adsCallback)
            sdk.loadRewardAds(game, "daily-chest", null)
            sdk.showRewardAds(game, "daily-chest", game.adsCallback)
            sdk.switchAccount(game, null)
            // Switching account ends with a login event, the same prefix as the first login.
            ExampleHost.waitFor { game.events.last().startsWith("onLogin") }
            sdk.logout(game, null)
            ExampleHost.idle()
            // A distinct name, so the wait below cannot match the event of the earlier token
            // check.
            sdk.checkTokenValid(game, game.generic("checkTokenValid after logout"))
            ExampleHost.waitFor { game.events.last().startsWith("checkTokenValid after") }
            pay(game, "order-2")
            sdk.exit(game, null)
            sdk.releaseResource(game, null)
            // Prints whether the shared thread pool reports shutdown once the release has run.
            println("[host] thread pools shut after releaseResource: " + ThreadPoolUtil.getThreadPoolExecutor().isShutdown)
        } finally {
            server.stop()
        }
    }
}
