/*
 * One voice session is kept in plain fields. Entering a room joins VoiceRooms as the last reported
 * role, after first leaving any room already entered, and exiting turns the speaker and microphone
 * off. Turning the microphone on and recording both need a Context, set by onCreate,
 * reportRoleInfo or the Activity form of startRecordVoice, and the RECORD_AUDIO grant. Without
 * them these calls return an error, and a missing grant is also reported to the permission
 * callback. At most one recorder and one player exist at a time; unInit ends the room, the
 * recording and the playback.
 */
package com.calvero.client.global.inner

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Bundle
import com.calvero.client.api.IChat
import com.calvero.client.api.callback.ChatActionCallback
import com.calvero.client.api.callback.ChatAudioRecordCallback
import com.calvero.client.api.callback.RequestPermissionCallback
import com.calvero.client.api.entity.ChatActionType
import com.calvero.client.api.entity.RecordInfo
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.Logger
import voice.VoiceRooms
import java.io.File

/**
 * The voice chat module SdkLoader loads for the global scope. It keeps the room, speaker,
 * microphone, volume and blacklist state, records voice messages to a file with MediaRecorder and
 * plays them with MediaPlayer. Calls answer [SUCCESS] or an error code.
 */
class GmeChatService : IChat {
    companion object {
        private const val TAG = "[GmeChatService]"
        const val SUCCESS = 0
        const val ERROR_NOT_IN_ROOM = 1001
        const val ERROR_INVALID_PARAM = 1002
        const val ERROR_NO_PERMISSION = 1003
        const val ERROR_STATE = 1004
        /**
         * The upper bound for both volumes. 0..200 is accepted, so 201 or -1 returns
         * ERROR_INVALID_PARAM.
         */
        private const val MAX_VOLUME = 200
    }

    private var context: Context? = null
    /**
     * The member id for the next enterVoiceRoom. member keeps the id the current room was joined
     * as, so exitVoiceRoom leaves as that id even if role has changed since.
     */
    private var role = ""
    private var member = ""
    /**
     * Non-null exactly while a room is entered; every room check reads this field.
     */
    private var roomId: String? = null
    private var speakerEnabled = false
    private var microphoneEnabled = false
    private var speakerVolume = 100
    private var microphoneVolume = 100
    private val blacklist = mutableSetOf<String>()
    private var actionCallback: ChatActionCallback? = null
    private var permissionCallback: RequestPermissionCallback? = null
    private var recorder: MediaRecorder? = null
    /**
     * The path and start time of the recording. stopRecordVoice keeps it after finishing, while
     * cancelRecording clears it.
     */
    private var recordInfo: RecordInfo? = null
    private var recordCallback: ChatAudioRecordCallback? = null
    private var player: MediaPlayer? = null

    override fun setChatActionCallback(callback: ChatActionCallback?) {
        actionCallback = callback
    }

    override fun setRequestPermissionCallback(callback: RequestPermissionCallback?) {
        permissionCallback = callback
    }

    /** The role JSON's roleId (or the text itself) is the member id that the next room is joined as. */
    override fun reportRoleInfo(activity: Context, userId: String) {
        context = activity.applicationContext
        // For {"serverId":"s1","roleId":"r-3"} the role becomes r-3. When jsonToMap yields no
        // roleId, or an empty one, the whole text is used as the role.
        role = JsonUtils.jsonToMap(userId)?.get("roleId")?.toString().orEmpty().ifEmpty { userId }
    }

    override fun isRoomEntered(): Boolean = roomId != null

    override fun enterVoiceRoom(channelId: String): Int {
        // Leaving first keeps one room at a time. Entering the same id again leaves and rejoins,
        // so EXIT_ROOM is reported before ENTER_ROOM.
        roomId?.let { exitVoiceRoom(it) }
        member = role
        // A refused join leaves roomId null, so after a failed switch no room is entered, since
        // the previous one was already left above.
        if (!VoiceRooms.join(channelId, member)) {
            Logger.error(TAG, "enterVoiceRoom: room id or role is empty.")
            return ERROR_INVALID_PARAM
        }
        roomId = channelId
        actionCallback?.onChatActionChange(ChatActionType.ENTER_ROOM, channelId)
        return SUCCESS
    }

    override fun exitVoiceRoom(channelId: String): Int {
        // Only the entered room can be exited; any other id, or no room entered, gives
        // ERROR_NOT_IN_ROOM.
        if (roomId != channelId) {
            return ERROR_NOT_IN_ROOM
        }
        VoiceRooms.leave(channelId, member)
        roomId = null
        speakerEnabled = false
        microphoneEnabled = false
        actionCallback?.onChatActionChange(ChatActionType.EXIT_ROOM, channelId)
        return SUCCESS
    }

    override fun enableSpeaker(enable: Boolean): Int {
        if (roomId == null) return ERROR_NOT_IN_ROOM
        speakerEnabled = enable
        return SUCCESS
    }

    override fun enableMicrophone(enable: Boolean): Int {
        val room = roomId ?: return ERROR_NOT_IN_ROOM
        // Permission is checked only for turning the microphone on; turning it off inside a room
        // always succeeds.
        if (enable && !hasRecordPermission(IChat.FUNCTION_TYPE_ENABLE_MIC)) return ERROR_NO_PERMISSION
        microphoneEnabled = enable
        // Off reports volume 0 and flag 0; on at volume 120 reports 120 and 1.
        actionCallback?.onRoleVolumeChanged(member, room, if (enable) microphoneVolume else 0, if (enable) 1 else 0)
        return SUCCESS
    }

    override fun getVoiceSpeakerVolume(): Int = speakerVolume

    override fun setVoiceSpeakerVolume(volume: Int): Int {
        if (volume !in 0..MAX_VOLUME) return ERROR_INVALID_PARAM
        speakerVolume = volume
        return SUCCESS
    }

    override fun getVoiceMicrophoneVolume(): Int = microphoneVolume

    override fun setVoiceMicrophoneVolume(volume: Int): Int {
        if (volume !in 0..MAX_VOLUME) return ERROR_INVALID_PARAM
        microphoneVolume = volume
        // A change is reported only while a room is entered with the microphone on.
        roomId?.takeIf { microphoneEnabled }?.let { actionCallback?.onRoleVolumeChanged(member, it, volume, 1) }
        return SUCCESS
    }

    /** Members in the blacklist are not heard. */
    override fun addAudioBlackList(channelId: String): Int {
        if (channelId.isEmpty()) return ERROR_INVALID_PARAM
        blacklist.add(channelId)
        return SUCCESS
    }

    override fun removeAudioBlackList(channelId: String): Int {
        // Removing an id that is not listed is an error, as adding an empty id is.
        return if (blacklist.remove(channelId)) SUCCESS else ERROR_INVALID_PARAM
    }

    override fun startRecordVoice(enableMicrophone: Boolean, roomId: String?, callback: ChatAudioRecordCallback?): Int {
        // The microphone is switched on only inside a room, and the recording starts whatever that
        // call returns.
        if (enableMicrophone && this.roomId != null) enableMicrophone(true)
        return startRecording(roomId, callback)
    }

    override fun startRecordVoice(activity: Activity, roomId: String?, userId: String?, listener: ChatAudioRecordCallback?): Int {
        context = activity.applicationContext
        // A non-empty userId replaces the role used for the next room entry, not the current one.
        if (!userId.isNullOrEmpty()) role = userId
        return startRecording(roomId, listener)
    }

    private fun startRecording(roomId: String?, callback: ChatAudioRecordCallback?): Int {
        val ctx = context ?: return ERROR_STATE
        // A second start while recording returns ERROR_STATE; stop or cancel must come first.
        if (recorder != null) return ERROR_STATE
        if (!hasRecordPermission(IChat.FUNCTION_TYPE_START_RECORD)) return ERROR_NO_PERMISSION
        // The file sits in the app cache, named by room and time; room g1 at millis 1000 gives
        // voice_g1_1000.m4a, and a null room gives voice__1000.m4a.
        val file = File(ctx.cacheDir, "voice_${roomId.orEmpty()}_${System.currentTimeMillis()}.m4a")
        return try {
            @Suppress("DEPRECATION")
            val mediaRecorder = MediaRecorder()
            // MediaRecorder takes its setup in this order: source, format, encoder, file, prepare,
            // start. Any throw along the way becomes ERROR_STATE through the catch.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(file.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
            // The fields are set only after start succeeds, so a failed start leaves recorder null
            // and a new start can be tried.
            recorder = mediaRecorder
            recordCallback = callback
            recordInfo = RecordInfo().apply { recordedPath = file.absolutePath; startTime = System.currentTimeMillis() }
            SUCCESS
        } catch (e: Exception) {
            Logger.error(TAG, "startRecord failed: ${e.message}")
            ERROR_STATE
        }
    }

    /** Ends the recording and reports the file, its times and duration. */
    override fun stopRecordVoice(info: RecordInfo?): Int {
        val mediaRecorder = recorder ?: return ERROR_STATE
        val recorded = recordInfo ?: RecordInfo()
        try {
            // stop can throw, for example right after start when nothing was captured. The
            // recorder is still released and the result is still reported.
            mediaRecorder.stop()
        } catch (e: Exception) {
            Logger.error(TAG, "stopRecord failed: ${e.message}")
        }
        mediaRecorder.release()
        recorder = null
        recorded.endTime = System.currentTimeMillis()
        // For example, a start at 1000 and an end at 4500 give a duration of 3500 ms.
        recorded.duration = recorded.endTime - recorded.startTime
        // The caller's info receives a copy of the values and, when it is given, it is the object
        // passed to onRecordFinish.
        info?.let {
            it.recordedPath = recorded.recordedPath
            it.startTime = recorded.startTime
            it.endTime = recorded.endTime
            it.duration = recorded.duration
        }
        recordCallback?.onRecordFinish(SUCCESS, recorded.recordedPath, info ?: recorded)
        actionCallback?.onChatActionChange(ChatActionType.RECORD_COMPLETE, recorded.recordedPath)
        return SUCCESS
    }

    /** Ends the recording and deletes its file; nothing is reported. */
    override fun cancelRecording(): Int {
        val mediaRecorder = recorder ?: return ERROR_STATE
        try {
            mediaRecorder.stop()
        } catch (e: Exception) {
            Logger.warn(TAG, "cancelRecording: ${e.message}")
        }
        mediaRecorder.release()
        recorder = null
        // The file is deleted only after the recorder has been released.
        recordInfo?.recordedPath?.let { File(it).delete() }
        recordInfo = null
        return SUCCESS
    }

    override fun playRecordFile(filePath: String?): Int {
        if (filePath.isNullOrEmpty()) return ERROR_INVALID_PARAM
        // Any playback already running is stopped first; the ERROR_STATE returned when there is
        // none is ignored.
        stopPlayFile()
        return try {
            val mediaPlayer = MediaPlayer()
            mediaPlayer.setDataSource(filePath)
            // At its natural end the player releases itself and clears the field, so a later
            // stopPlayFile returns ERROR_STATE.
            mediaPlayer.setOnCompletionListener {
                it.release()
                player = null
                actionCallback?.onChatActionChange(ChatActionType.PLAY_COMPLETE, filePath)
            }
            mediaPlayer.prepare()
            mediaPlayer.start()
            player = mediaPlayer
            SUCCESS
        } catch (e: Exception) {
            Logger.error(TAG, "playRecordFile failed: ${e.message}")
            ERROR_INVALID_PARAM
        }
    }

    override fun stopPlayFile(): Int {
        val mediaPlayer = player ?: return ERROR_STATE
        mediaPlayer.stop()
        mediaPlayer.release()
        player = null
        return SUCCESS
    }

    override fun unInit() {
        // The error codes of each step are ignored, so this works with any mix of room, recording
        // and playback active or not.
        roomId?.let { exitVoiceRoom(it) }
        cancelRecording()
        stopPlayFile()
    }

    private fun hasRecordPermission(function: String): Boolean {
        val ctx = context ?: return false
        if (ctx.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) return true
        // This only reports the missing grant; it does not request the permission.
        permissionCallback?.onRequestPermissionResult(ERROR_NO_PERMISSION, function)
        return false
    }

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        context = activity.applicationContext
    }

    override fun onPause(activity: Activity) {
        // Playback is paused, not released, and onResume does not restart it.
        player?.takeIf { it.isPlaying }?.pause()
    }

    override fun onResume(activity: Activity) {}

    override fun onDestroy(activity: Activity) {
        unInit()
    }

    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (Manifest.permission.RECORD_AUDIO in permissions) {
            // An empty result array counts as denied, and every result must be granted for SUCCESS
            // to be reported.
            val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            permissionCallback?.onRequestPermissionResult(if (granted) SUCCESS else ERROR_NO_PERMISSION, Manifest.permission.RECORD_AUDIO)
        }
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {}
    override fun onStart(activity: Activity) {}
    override fun onStop(activity: Activity) {}
    override fun onRestart(activity: Activity) {}
    override fun onBackPressed(activity: Activity) {}
    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {}
    override fun onSaveInstanceState(activity: Activity, outState: Bundle?) {}
    override fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}
}
