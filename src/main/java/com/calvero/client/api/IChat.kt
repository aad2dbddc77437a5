package com.calvero.client.api

import android.app.Activity
import android.content.Context
import com.calvero.client.api.callback.ChatActionCallback
import com.calvero.client.api.callback.ChatAudioRecordCallback
import com.calvero.client.api.callback.RequestPermissionCallback
import com.calvero.client.api.entity.RecordInfo

/**
 * This also takes on the IActivityLifeCycle members, so an implementation must provide those too.
 */
interface IChat : IActivityLifeCycle {

    fun setChatActionCallback(callback: ChatActionCallback?)

    /**
     * 开始录音
     * @param enableMicrophone 是否开启麦克风按钮 true 开启，false 不开启
     * @param roomId 房间id
     * @param callback 回调
     */
    fun startRecordVoice(enableMicrophone: Boolean, roomId: String?, callback : ChatAudioRecordCallback?) :Int

    /**
     * 上报角色信息
     * @param userId 用户id
     * */
    fun reportRoleInfo(activity: Context, userId: String)

    fun isRoomEntered(): Boolean

    /**
     * 加入房间
     * @param channelId 房间id
     */
    fun enterVoiceRoom(channelId: String) : Int

    /**
     * 离开房间
     * @param channelId 房间id
     */
    fun exitVoiceRoom(channelId: String) : Int

    /**
     * 开启扬声器
     * @param enable 是否开启扬声器
     * @return 0 成功 其他失败
     */
    fun enableSpeaker(enable: Boolean) : Int


    /**
     * 查询扬声器音量
     * @return 扬声器音量
     */
    fun getVoiceSpeakerVolume(): Int

    /**
     * 设置扬声器音量
     * @param volume 扬声器音量
     * @return 0 成功 其他失败
     * */
    fun setVoiceSpeakerVolume(volume: Int) : Int

    /**
     * 开启麦克风
     */
    fun enableMicrophone(enable: Boolean) : Int

    /**
     * 查询麦克风音量
     */
    fun getVoiceMicrophoneVolume(): Int

    /**
     * 设置麦克风音量
     * @param volume 麦克风音量
     * @return 0 成功 其他失败
     */
    fun setVoiceMicrophoneVolume(volume: Int) : Int

    /**
     * Takes a channel id, as enterVoiceRoom does, and returns an Int status like the other room
     * calls.
     */
    fun addAudioBlackList(channelId: String) : Int

    fun removeAudioBlackList(channelId :String) : Int

    /**
     * This overload takes an Activity and userId instead of the microphone flag. Like the other,
     * it returns an Int status.
     */
    fun startRecordVoice(activity: Activity, roomId: String?, userId: String?, listener: ChatAudioRecordCallback?) : Int

    fun cancelRecording() : Int

    fun stopRecordVoice(info: RecordInfo?) : Int

    fun playRecordFile(filePath: String?) : Int

    fun stopPlayFile() : Int

    /**
     * These default bodies do nothing, so implementations without permission handling or teardown
     * need not override them.
     */
    fun setRequestPermissionCallback(callback: RequestPermissionCallback?) {
        
    }

    fun unInit() {

    }

    /**
     * 功能开启类型
     */
    companion object{
        /**@desc 麦克风*/
        const val FUNCTION_TYPE_ENABLE_MIC = "enableMicrophone"
        /**@desc 录音*/
        const val FUNCTION_TYPE_START_RECORD = "startRecordVoice"
    }
}
