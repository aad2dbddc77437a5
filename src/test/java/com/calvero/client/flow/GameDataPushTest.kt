/*
 * Checks where game data and push calls made on CALVERO end up: RoleInfoUtil, the HiAnalytics user
 * profile, the RecordSDK record list, and the server's role and push reports. It also checks the
 * XGPush local notification list, the notification manager and the settings activity. Tests take a
 * baseline, such as the record count, before acting, so entries from starting the game don't
 * count. role() builds the same role each time, with only the level changing.
 */
package com.calvero.client.flow

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import backend.StandInServer
import com.calvero.client.api.CALVERO
import com.calvero.client.api.entity.LocalPushMessage
import com.calvero.client.api.entity.RoleInfo
import com.calvero.client.tpns.TpnsReceiver
import com.calvero.example.ExampleHost
import com.huawei.hms.analytics.HiAnalytics
import com.ralsatec.channel.huawei.RoleInfoUtil
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.yingxiong.common.ConfigSDK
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import platform.SdkSettings

/**
 * J9, J10: role events and data to the hero channel, the Huawei plug-in, its analytics plug-in and
 * the bdc agent; role and push token reports; local push and the notification permission.
 */
@RunWith(RobolectricTestRunner::class)
class GameDataPushTest {
    @get:Rule
    val host = ExampleHost.ServerRule()
    private val server get() = host.server

    /**
     * Only the level varies between calls. The rest fixes role r-7 on server s1 named North, which
     * the pre_server check reads back.
     */
    private fun role(level: String) = RoleInfo().apply {
        setRoleId("r-7"); setRoleName("Ayla"); setRoleLevel(level); setServerId("s1"); setServerName("North")
    }

    @Test
    fun roleEventsReachThePlugInTheAnalyticsAndTheDataAgent() {
        ExampleHost.startLoggedIn()
        // The singleton record list may already hold entries from startup, so only records after
        // this size are examined.
        val before = RecordSDK.getInstance().records.size
        CALVERO.instance.onEnterGame(role("12"), "{\"event_id\":\"10002\",\"role_id\":\"r-7\"}")
        assertEquals("r-7", RoleInfoUtil.getRoleInfo().roleId)
        assertEquals("12", HiAnalytics.getInstance(RuntimeEnvironment.getApplication()).getUserProfile("user_level"))
        // A level-up replaces the held role, so the level read back becomes 13.
        CALVERO.instance.onRoleLevelUp(role("13"), null)
        assertEquals("13", RoleInfoUtil.getRoleInfo().roleLevel)
        assertEquals("North", HiAnalytics.getInstance(RuntimeEnvironment.getApplication()).getUserProfile("pre_server"))

        CALVERO.instance.onEvent(role("13"), "level_clear", JSONObject().put("stage", 3))
        // An event sent only to the listed channel "af" must not reach the data agent. The last
        // check looks for the word skipped in any record.
        CALVERO.instance.onEventByNeedChannel(listOf("af"), "{\"event_id\":\"skipped\"}", "{\"event_id\":\"skipped\"}")
        // A non-integer level such as "1.5" must not stop the creation being recorded, as the r-8
        // check shows.
        CALVERO.instance.onCreateRole(role("1.5"), "{\"event_id\":\"10001\",\"role_id\":\"r-8\"}")
        val sent = RecordSDK.getInstance().records.drop(before)
        assertTrue(sent.toString(), sent.any { JSONObject(it).optString("role_id") == "r-7" })
        assertTrue(sent.toString(), sent.any { JSONObject(it).optString("role_id") == "r-8" })
        assertTrue(sent.toString(), sent.any { JSONObject(it).optString("event_id") == "level_clear" })
        assertFalse(sent.any { it.contains("skipped") })
    }

    @Test
    fun reportRoleInfoSendsTheRoleAndThePushTokenOfTheLoggedInUser() {
        val game = ExampleHost.startLoggedIn()
        val json = "{\"serverId\":\"s1\",\"roleId\":\"r-7\",\"uniqueId\":\"u-7\",\"zoneId\":\"3\"}"
        CALVERO.instance.reportRoleInfo(game, json)
        val uid = SdkSettings.uid
        // Both reports go out in the background and are keyed by the logged-in uid read from
        // SdkSettings.
        assertTrue(ExampleHost.waitFor { server.roleReport(uid) != null && server.pushReport(uid) != null })
        // zoneId in the game's JSON must arrive as areaId, and the push token sent must be the one
        // XGPushConfig holds.
        assertEquals("3", server.roleReport(uid)!!.getString("areaId"))
        assertEquals(XGPushConfig.getToken(game), server.pushReport(uid)!!.getString("xgDeviceToken"))
    }

    @Test
    fun permissionResultReachesTheDataAgent() {
        val game = ExampleHost.startGame().get()
        // Request code 41 with one result of 0, which is PERMISSION_GRANTED, must be recorded as
        // "permissions:41".
        CALVERO.instance.onRequestPermissionsResult(game, 41, arrayOf("android.permission.CAMERA"), intArrayOf(0))
        assertTrue(RecordSDK.getInstance().records.contains("permissions:41"))
    }

    @Test
    fun dataAgentStartsTheBdcSdkForTheConfiguredChannelAndAnswersTheIds() {
        ExampleHost.installHmsCore()
        ExampleHost.startGame()
        assertTrue(CALVERO.instance.getDeviceId().isNotEmpty())
        // The facade's device id must be the one ConfigSDK holds, and the first "init:" record
        // carries the channel name and id as JSON.
        assertEquals(ConfigSDK.instance().deviceId, CALVERO.instance.getDeviceId())
        val init = JSONObject(RecordSDK.getInstance().records.first { it.startsWith("init:") }.removePrefix("init:"))
        assertEquals("huawei", init.getString("channel_name"))
        assertEquals("100", init.getString("channel_id"))
    }

    @Test
    fun localPushIsKeptUntilClearedAndAnEmptyOneIsRefused() {
        val context = RuntimeEnvironment.getApplication()
        // Clearing first removes notifications from earlier tests, so single() can hold.
        CALVERO.instance.clearLocalPush(context)
        CALVERO.instance.localPush(context, LocalPushMessage().apply {
            title = "Energy full"; content = "Come back"; date = "20261217"; hour = "09"; min = "30"
        })
        assertEquals("Energy full", XGPushManager.getLocalNotifications(context).single().title)
        // A message without a title is refused, so one notification remains; clearing then empties
        // the list.
        CALVERO.instance.localPush(context, LocalPushMessage().apply { content = "no title"; date = "20261217"; hour = "9"; min = "0" })
        assertEquals(1, XGPushManager.getLocalNotifications(context).size)
        CALVERO.instance.clearLocalPush(context)
        assertTrue(XGPushManager.getLocalNotifications(context).isEmpty())
    }

    @Test
    fun notificationPermissionIsReadAndItsSettingsOpened() {
        val context = RuntimeEnvironment.getApplication()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The shadow flips what areNotificationsEnabled answers, and userIsAllowPush must follow
        // it both ways.
        shadowOf(manager).setNotificationsEnabled(false)
        assertFalse(CALVERO.instance.userIsAllowPush(context))
        shadowOf(manager).setNotificationsEnabled(true)
        assertTrue(CALVERO.instance.userIsAllowPush(context))
        // Opening settings must start an activity with the app notification settings action.
        CALVERO.instance.goToAppSystemSetting(context)
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(context).nextStartedActivity.action)
    }

    @Test
    fun pushRegistrationTokenReachesTheDeclaredReceiver() {
        val context = RuntimeEnvironment.getApplication()
        // The register-result broadcast, limited to this package, must resolve to exactly one
        // declared receiver, TpnsReceiver.
        val intent = Intent(XGPushBaseReceiver.ACTION_REGISTER_RESULT).setPackage(context.packageName)
        val receivers = context.packageManager.queryBroadcastReceivers(intent, 0)
        assertEquals(TpnsReceiver::class.java.name, receivers.single().activityInfo.name)
        // After the game starts, a push token must be available.
        ExampleHost.startGame()
        assertNotNull(XGPushConfig.getToken(context))
    }
}
