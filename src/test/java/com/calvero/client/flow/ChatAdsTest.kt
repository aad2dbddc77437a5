/*
 * Exercises the voice chat and reward ad calls of CALVERO against the modules loaded when the game
 * starts. The chat test walks one room session in order: role report, microphone refused outside
 * the room, entry, permission grant, volumes, recording, playback and exit. It then compares the
 * actions the ChatActionCallback saw, in order. The ad test checks that readiness follows loading
 * and showing, and that a show before any load fails.
 */
package com.calvero.client.flow

import android.Manifest
import android.app.Application
import com.calvero.client.api.CALVERO
import com.calvero.client.api.callback.ChatActionCallback
import com.calvero.client.api.callback.ChatAudioRecordCallback
import com.calvero.client.api.callback.IAdsLoadCallback
import com.calvero.client.api.callback.IAdsShowRewardCallback
import com.calvero.client.api.entity.ChatActionType
import com.calvero.client.api.entity.RecordInfo
import com.calvero.client.global.inner.GmeChatService
import com.calvero.example.ExampleHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import voice.VoiceRooms

/**
 * J20: voice chat and reward ads through the facade and the modules SdkLoader names.
 */
@RunWith(RobolectricTestRunner::class)
class ChatAdsTest {

    @Test
    fun voiceChatRoomMicrophoneRecordingAndPlayback() {
        val game = ExampleHost.startGame().get()
        val sdk = CALVERO.instance
        val actions = mutableListOf<String>()
        sdk.setChatActionCallback(object : ChatActionCallback {
            override fun onRoleVolumeChanged(openId: String?, roomId: String?, volume: Int, status: Int) { actions += "volume $openId $volume" }
            override fun onChatActionChange(action: ChatActionType?, message: String?) { actions += "$action" }
        })
        // The reported role is the one that joins the room, so it must come before enterVoiceRoom;
        // membership then reads r-7.
        sdk.reportRoleInfo(game, "{\"roleId\":\"r-7\",\"serverId\":\"s1\"}")
        assertEquals(GmeChatService.ERROR_NOT_IN_ROOM, sdk.enableMicrophone(true))
        assertEquals(0, sdk.enterVoiceRoom("guild-1"))
        assertTrue(sdk.isRoomEntered())
        assertEquals(setOf("r-7"), VoiceRooms.members("guild-1"))
        // A second role report after entry leaves the room member and the volume callback on r-7,
        // as the final actions list shows.
        sdk.reportRoleInfo(game, "{\"roleId\":\"r-9\",\"serverId\":\"s1\"}")

        // Inside the room the missing RECORD_AUDIO grant is the next refusal. Granting it through
        // the application shadow lets the same call return 0.
        assertEquals(GmeChatService.ERROR_NO_PERMISSION, sdk.enableMicrophone(true))
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        assertEquals(0, sdk.setVoiceMicrophoneVolume(150))
        assertEquals(0, sdk.enableMicrophone(true))
        // 150 is accepted for the microphone, while 500 for the speaker returns
        // ERROR_INVALID_PARAM.
        assertEquals(GmeChatService.ERROR_INVALID_PARAM, sdk.setVoiceSpeakerVolume(500))

        var recorded: String? = null
        // The recording's path comes only through onRecordFinish, after stopRecordVoice. The file
        // is then registered with ShadowMediaPlayer, with a 1000 ms duration and no preparation
        // delay, so playRecordFile can prepare it.
        assertEquals(0, sdk.startRecordVoice(game, "guild-1", "r-8", object : ChatAudioRecordCallback {
            override fun onRecordFinish(code: Int, audioPath: String?, info: RecordInfo?) { recorded = audioPath }
        }))
        assertEquals(0, sdk.stopRecordVoice(RecordInfo()))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded!!), ShadowMediaPlayer.MediaInfo(1000, 0))
        assertEquals(0, sdk.playRecordFile(recorded))
        assertEquals(0, sdk.exitVoiceRoom("guild-1"))
        assertFalse(sdk.isRoomEntered())
        assertTrue(VoiceRooms.members("guild-1").isEmpty())
        // Exactly four actions are expected in this order; the refused calls and the second role
        // report add none.
        assertEquals(listOf("ENTER_ROOM", "volume r-7 150", "RECORD_COMPLETE", "EXIT_ROOM"), actions)
    }

    @Test
    fun rewardAdIsReadyOnlyOnceLoadedAndPaysWhenShown() {
        val game = ExampleHost.startGame().get()
        val sdk = CALVERO.instance
        val events = mutableListOf<String>()
        val show = object : IAdsShowRewardCallback {
            override fun onUserEarnedReward(adsId: String?, type: String?, amount: Int) { events += "reward $adsId $type $amount" }
            override fun onAdsClosed(adsId: String?) { events += "closed $adsId" }
            override fun onAdsShowFailed(adsId: String?, errorCode: Int, message: String?) { events += "failed $adsId $errorCode" }
        }
        // Before any load the ad is not ready, and showing it fails through onAdsShowFailed with
        // code 1, which is the first event.
        assertFalse(sdk.isRewardAdsReady(game, "daily-chest"))
        sdk.showRewardAds(game, "daily-chest", show)
        sdk.loadRewardAds(game, "daily-chest", object : IAdsLoadCallback {
            override fun onAdsLoaded(adsId: String?) { events += "loaded $adsId" }
            override fun onAdsLoadFailed(adsId: String?, message: String?) { events += "load failed $adsId" }
        })
        assertTrue(sdk.isRewardAdsReady(game, "daily-chest"))
        sdk.showRewardAds(game, "daily-chest", show)
        // A shown ad is used up, so readiness drops back to false until the next load.
        assertFalse(sdk.isRewardAdsReady(game, "daily-chest"))
        assertEquals(listOf("failed daily-chest 1", "loaded daily-chest", "reward daily-chest reward 1", "closed daily-chest"), events)
    }
}
