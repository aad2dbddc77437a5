/*
 * Acts as the game's single entry point: one process-wide CALVERO implements INTSDK and hands
 * almost every call to a channel implementation loaded by ProjectManager. The network-diagnostic
 * calls go instead to a separately loaded INetTool. Both delegates stay null until
 * onApplicationAttachBaseContext runs init(), so that hook must come first. Until then forwarded
 * calls do nothing, and the ones with a result return a fallback of 0, false, an empty string or
 * null. The class itself keeps only the environment value and the application context, and several
 * Activity lifecycle hooks are dropped while the Activity is finishing.
 */
package com.calvero.client.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle

import com.calvero.client.api.callback.BdcServerBeanCallback
import com.calvero.client.api.callback.ChatActionCallback
import com.calvero.client.api.callback.ChatAudioRecordCallback
import com.calvero.client.api.callback.ExitCallBack
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.callback.IAdsLoadCallback
import com.calvero.client.api.callback.IAdsShowRewardCallback
import com.calvero.client.api.callback.IScreenShotCallback
import com.calvero.client.api.callback.KickCallback
import com.calvero.client.api.callback.PayCallBack
import com.calvero.client.api.callback.RealNameCallback
import com.calvero.client.api.callback.RequestChallengeCallback
import com.calvero.client.api.callback.RequestPermissionCallback
import com.calvero.client.api.callback.ShareCallBack
import com.calvero.client.api.callback.ShowAchivementCallback
import com.calvero.client.api.callback.SkuDetailCallback
import com.calvero.client.api.callback.UpdateAchivementCallback
import com.calvero.client.api.callback.UserCallBack
import com.calvero.client.api.entity.AchivementInfo
import com.calvero.client.api.entity.LocalPushMessage
import com.calvero.client.api.entity.NetMonitorInfo
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.entity.RecordInfo
import com.calvero.client.api.entity.RequestChallengeInfo
import com.calvero.client.api.entity.RoleInfo
import com.calvero.client.api.entity.ShareInfo
import com.calvero.client.api.utils.LogUtil

import org.json.JSONObject

/**
 * The constructor is private, so the only object is the one InstanceHolder builds and the
 * companion exposes as instance.
 */
class CALVERO private constructor() : INTSDK {

    companion object {
        /**
         * Prefix for this class's own error logs, such as the empty method name in callMethod.
         */
        const val TAG: String = "[CALVERO]"

        @JvmStatic
        val instance: CALVERO = InstanceHolder.instance
    }

    /**
     * Channel that receives the game-facing calls. It is null until init() runs, and stays null if
     * ProjectManager yields none. Every use goes through ?. with a fallback, so a missing channel
     * turns calls into silent no-ops rather than crashes.
     */
    private var abstractChannel: AbstractChannel? = null

    /**
     * Readable from outside but assigned only by init(). It serves setNetMonitorInfo,
     * startNetTool, checkNetSdkAuto, checkNetSdkManual and uploadNextTime.
     */
    var netToolManager: INetTool? = null
        private set
    /**
     * Held only here: setEnv writes it, getEnv reads it, and no shown call passes it to the
     * channel. It is 0 until setEnv is called.
     */
    private var envType: Int = 0

    /**
     * lateinit, so reading it before onApplicationAttachBaseContext or onApplicationCreate has
     * assigned it throws UninitializedPropertyAccessException.
     */
    lateinit var applicationContext: Context
        private set

    /**
     * Loads both delegates. It runs on every onApplicationAttachBaseContext call, so a second call
     * replaces the channel and net tool, along with any callbacks registered on the old ones.
     */
    private fun init() {
        abstractChannel = ProjectManager.loadChannelManager()
        netToolManager = ProjectManager.loadNetManager()
    }

    private fun initApplicationContext(context: Context) {
        try {
            context.applicationContext?.let {
                applicationContext = it
            } ?: run {
                applicationContext = context
            }
        } catch (e: Exception) {
            applicationContext = context
            LogUtil.e(TAG, "Failed to initialize applicationContext", e.localizedMessage)
        }
    }

    /**
     * Holder object for the single instance. JVM class initialization runs once, so only one CALVERO
     * is ever built, even if several threads touch it first at the same time.
     */
    private object InstanceHolder {
        val instance: CALVERO = CALVERO()
    }

    override fun addAudioBlackList(userId: String): Int {
        // Int-returning voice calls pass the channel's code through unchanged. With no channel the
        // caller gets 0, so a 0 does not by itself show whether a channel handled the call.
        return abstractChannel?.addAudioBlackList(userId) ?: 0
    }

    override fun bindAccount(activity: Activity, methodParam: String?) {
        abstractChannel?.bindAccount(activity, methodParam)
    }

    override fun callMethod(methodName: String, params: Any?, backHandler: GenericCallBack?, extra: String?): Any? {
        // An empty name is rejected here, logged, and answered with null before the channel sees
        // it. A missing channel also yields null, so null alone does not tell the two cases apart.
        if (methodName.isEmpty()) {
            LogUtil.e(TAG, "Method name cannot be empty")
            return null
        }
        return abstractChannel?.callMethod(methodName, params, backHandler, extra)
    }

    override fun cancelRecording(): Int {
        return abstractChannel?.cancelRecording() ?: 0
    }

    override fun checkTokenValid(context: Context, gameBack: GenericCallBack?) {
        abstractChannel?.checkTokenValid(context, gameBack)
    }

    override fun clearLocalPush(context: Context) {
        abstractChannel?.clearLocalPush(context)
    }

    override fun deleteAccount(activity: Activity, methodParam: String?, gameBack: GenericCallBack?) {
        abstractChannel?.deleteAccount(activity, methodParam, gameBack)
    }

    override fun enableMicrophone(openVoice: Boolean): Int {
        return abstractChannel?.enableMicrophone(openVoice) ?: 0
    }

    override fun enableSpeaker(openSpeaker: Boolean): Int {
        return abstractChannel?.enableSpeaker(openSpeaker) ?: 0
    }

    override fun enterVoiceRoom(roomId: String): Int {
        return abstractChannel?.enterVoiceRoom(roomId) ?: 0
    }

    override fun exit(activity: Activity, methodParam: String?) {
        abstractChannel?.exit(activity, methodParam)
    }

    override fun exitVoiceRoom(exitInfo: String): Int {
        return abstractChannel?.exitVoiceRoom(exitInfo) ?: 0
    }

    override fun getAppsflyerUid(): String? {
        return abstractChannel?.getAppsflyerUid()
    }

    override fun getChannelName(): String {
        LogUtil.i("begin to getChannelName.")
        // With no channel loaded, the caller gets an empty name instead of null.
        return abstractChannel?.channelName ?: ""
    }

    override fun getChannelRealNameInfo(realNameCallback: RealNameCallback?) {
        abstractChannel?.getChannelRealNameInfo(realNameCallback)
    }

    override fun getConfigValue(key: String): String {
        // An empty key short-circuits to an empty string without asking the channel.
        if (key.isEmpty()) {
            return ""
        }
        return abstractChannel?.getConfigValue(key) ?: ""
    }

    /**
     * Returns the channel's value for [key], falling back to [defaultValue] or an empty string.
     */
    fun getConfigValue(key: String, defaultValue: String?): String {
        // An empty key returns the default without asking the channel. For example, key "" with
        // default "x" gives "x", and key "" with default null gives "".
        if (key.isEmpty()) {
            return defaultValue ?: ""
        }
        // The fallback chain has two steps. With key "lang" and default "en", an absent channel or
        // a null from the channel both give "en". If the default is also null, the result is "".
        return abstractChannel?.getConfigValue(key, defaultValue) ?: defaultValue ?: ""
    }

    override fun getDeviceId(): String {
        return abstractChannel?.getDeviceId() ?: ""
    }

    /**
     * Returns whatever setEnv last stored, or 0 if setEnv was never called.
     */
    fun getEnv(): Int {
        return this.envType
    }

    override fun getHeroAdJson(): String? {
        // Although declared nullable, this never returns null: a missing channel and a null from
        // the channel both become an empty string.
        return abstractChannel?.getHeroAdJson() ?: ""
    }

    override fun getResources(resources: Resources): Resources? {
        // Returns null when no channel is loaded, so callers need their own Resources to fall back
        // on.
        return abstractChannel?.getResources(resources)
    }

    override fun getTEDistinctId(): String {
        return abstractChannel?.getTEDistinctId() ?: ""
    }

    override fun getVoiceMicrophoneVolume(): Int {
        return abstractChannel?.getVoiceMicrophoneVolume() ?: 0
    }

    override fun getVoiceSpeakerVolume(): Int {
        return abstractChannel?.getVoiceSpeakerVolume() ?: 0
    }

    override fun goToAppSystemSetting(context: Context) {
        abstractChannel?.goToAppSystemSetting(context)
    }

    override fun isCanShowGiftExchange(context: Context, token: String?): Boolean {
        return abstractChannel?.isCanShowGiftExchange(context, token) ?: false
    }

    /**
     * Deprecated overload that still forwards to the channel's two-argument form. New callers use
     * the areaId overload below.
     */
    @Deprecated("Replace with isCanShowLoginCode(context: Context?, areaId: String?, callBack: GenericCallBack?)")
    override fun isCanShowLoginCode(context: Context, loginCodeCallback: GenericCallBack?) {
        abstractChannel?.isCanShowLoginCode(context, loginCodeCallback)
    }

    override fun isCanShowLoginCode(context: Context?, areaId: String?, callBack: GenericCallBack?) {
        abstractChannel?.isCanShowLoginCode(context, areaId, callBack)
    }

    override fun isMethodSupport(methodName: String): Boolean {
        return abstractChannel?.isMethodSupport(methodName) ?: false
    }

    override fun isRewardAdsReady(activity: Activity, adId: String): Boolean {
        return abstractChannel?.isRewardAdsReady(activity, adId) ?: false
    }

    override fun isRoomEntered(): Boolean {
        return abstractChannel?.isRoomEntered() ?: false
    }

    override fun isVipUser(activity: Activity, subscribeCallback: GenericCallBack?) {
        abstractChannel?.isVipUser(activity, subscribeCallback)
    }

    override fun loadRewardAds(activity: Activity, adId: String, adsLoadCallback: IAdsLoadCallback?) {
        abstractChannel?.loadRewardAds(activity, adId, adsLoadCallback)
    }

    override fun localPush(context: Context, localPushMessage: LocalPushMessage?) {
        abstractChannel?.localPush(context, localPushMessage)
    }

    override fun login(activity: Activity, methodParam: String?) {
        abstractChannel?.login(activity, methodParam)
    }

    override fun logout(activity: Activity, methodParam: String?) {
        abstractChannel?.logout(activity, methodParam)
    }

    override fun logoutAnyway(activity: Activity, methodParam: String?) {
        abstractChannel?.logoutAnyway(activity, methodParam)
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for an Activity that is already finishing are dropped. The same guard sits on
        // onBackPressed, onConfigurationChanged, onCreate, onNewIntent,
        // onRequestPermissionsResult, onRestart, onRestoreInstanceState, onResume,
        // onSaveInstanceState and onStart. onPause, onStop and onDestroy have no guard, so the
        // channel still sees teardown.
        if (activity.isFinishing) return
        abstractChannel?.onActivityResult(activity, requestCode, resultCode, data)
    }

    override fun onApplicationAttachBaseContext(context: Context) {
        // The order matters. The context is stored first (the application context if present,
        // otherwise the one passed in). Then init() loads the delegates, and only then is the
        // channel's hook called. Forwarding before init() would hit a null channel, and the call
        // would be lost.
        this.applicationContext = context.applicationContext ?: context
        init()
        abstractChannel?.onApplicationAttachBaseContext(context)
    }

    override fun onApplicationCreate(context: Context) {
        // Overwrites the field with the context exactly as passed, not its applicationContext,
        // replacing what onApplicationAttachBaseContext stored.
        this.applicationContext = context
        abstractChannel?.onApplicationCreate(context)
    }

    override fun onApplicationTerminate(context: Context) {
        // Only the channel is told about termination; netToolManager gets no call here.
        abstractChannel?.onApplicationTerminate(context)
    }

    override fun onBackPressed(activity: Activity) {
        if (activity.isFinishing) return
        abstractChannel?.onBackPressed(activity)
    }

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {
        if (activity.isFinishing) return
        abstractChannel?.onConfigurationChanged(activity, newConfig)
    }

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        if (activity.isFinishing) return
        abstractChannel?.onCreate(activity, savedInstanceState)
    }

    override fun onCreateRole(roleInfo: RoleInfo?, extra: String?) {
        abstractChannel?.onCreateRole(roleInfo, extra)
    }

    override fun onDestroy(activity: Activity) {
        // No finishing check: destruction is always forwarded so the channel can release what it
        // holds for this Activity.
        abstractChannel?.onDestroy(activity)
    }

    override fun onEnterGame(roleInfo: RoleInfo?, extra: String?) {
        abstractChannel?.onEnterGame(roleInfo, extra)
    }

    override fun onEvent(roleInfo: RoleInfo?, eventId: String, props: JSONObject?) {
        // Structured form: role, event id and a JSON object of properties. The overload below
        // takes an already-serialised JSON string instead.
        abstractChannel?.onEvent(roleInfo, eventId, props)
    }

    override fun onEvent(json: String, methodParam: String?) {
        abstractChannel?.onEvent(json, methodParam)
    }

    override fun onEventByNeedChannel(
        dataChannels: List<String>,
        json: String,
        methodParam: String?
    ) {
        // The list of target data channels is passed through unchecked, so an empty list is left
        // for the channel to interpret.
        abstractChannel?.onEventByNeedChannel(dataChannels, json, methodParam)
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        if (activity.isFinishing) return
        abstractChannel?.onNewIntent(activity, intent)
    }

    override fun onNewUserMission(roleInfo: RoleInfo?, extra: String?) {
        abstractChannel?.onNewUserMission(roleInfo, extra)
    }

    override fun onPause(activity: Activity) {
        // Forwarded even while the Activity is finishing, unlike onResume.
        abstractChannel?.onPause(activity)
    }

    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (activity.isFinishing) return
        abstractChannel?.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
    }

    override fun onRestart(activity: Activity) {
        if (activity.isFinishing) return
        abstractChannel?.onRestart(activity)
    }

    override fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?) {
        if (activity.isFinishing) return
        abstractChannel?.onRestoreInstanceState(activity, savedInstanceState)
    }

    override fun onResume(activity: Activity) {
        if (activity.isFinishing) return
        abstractChannel?.onResume(activity)
    }

    override fun onRoleLevelUp(roleInfo: RoleInfo?, extra: String?) {
        abstractChannel?.onRoleLevelUp(roleInfo, extra)
    }

    override fun onSaveInstanceState(activity: Activity, outState: Bundle?) {
        if (activity.isFinishing) return
        abstractChannel?.onSaveInstanceState(activity, outState)
    }

    override fun onStart(activity: Activity) {
        if (activity.isFinishing) return
        abstractChannel?.onStart(activity)
    }

    override fun onStop(activity: Activity) {
        // Forwarded even while the Activity is finishing, unlike onStart.
        abstractChannel?.onStop(activity)
    }

    override fun onVirtualCurrencyConsume(
        roleInfo: RoleInfo?,
        virtualCurrencyType: String,
        amount: Int,
        itemName: String,
        itemType: String
    ) {
        abstractChannel?.onVirtualCurrencyConsume(roleInfo, virtualCurrencyType, amount, itemName, itemType)
    }

    override fun openChannelWebActivity(activity: Activity, url: String, methodParam: String?) {
        abstractChannel?.openChannelWebActivity(activity, url, methodParam)
    }

    override fun openGiftChange(activity: Activity, back: GenericCallBack?, extra: String?) {
        abstractChannel?.openGiftChange(activity, back, extra)
    }

    override fun openLoginCode(activity: Activity, loginCodeCallBack: GenericCallBack?, extra: String?) {
        abstractChannel?.openLoginCode(activity, loginCodeCallBack, extra)
    }

    override fun openPlatSdkShare(activity: Activity, shareInfo: ShareInfo?, shareCallBack: ShareCallBack?) {
        abstractChannel?.openPlatSdkShare(activity, shareInfo, shareCallBack)
    }

    override fun openPlatWebActivity(context: Context, url: String, methodParam: String?) {
        abstractChannel?.openPlatWebActivity(context, url, methodParam)
    }

    override fun openUserCenter(activity: Activity, methodParam: String?) {
        abstractChannel?.openUserCenter(activity, methodParam)
    }

    override fun pay(activity: Activity, payInfo: PayInfo, payCallback: PayCallBack?) {
        // The purchase result can reach payCallback only through the channel. With no channel
        // loaded, the callback is never invoked, so a caller waiting on it gets no answer.
        abstractChannel?.pay(activity, payInfo, payCallback)
    }

    override fun playRecordFile(methodParam: String?): Int {
        // Returns the channel's code, or 0 with no channel.
        return abstractChannel?.playRecordFile(methodParam) ?: 0
    }

    override fun querySkuDetails(
        activity: Activity,
        skuId: List<String>,
        orderId: String?,
        methodParam: String?,
        callback: SkuDetailCallback?
    ) {
        // The SKU id list and optional order id go to the channel as given. Results arrive only
        // through callback.
        abstractChannel?.querySkuDetails(activity, skuId, orderId, methodParam, callback)
    }

    override fun releaseResource(activity: Activity, methodParam: String?) {
        abstractChannel?.releaseResource(activity, methodParam)
    }

    override fun removeAudioBlackList(userId: String): Int {
        return abstractChannel?.removeAudioBlackList(userId) ?: 0
    }

    override fun reportRoleInfo(activity: Context, chatRoleJson: String) {
        abstractChannel?.reportRoleInfo(activity, chatRoleJson)
    }

    override fun requestChallenge(info: RequestChallengeInfo, callback: RequestChallengeCallback?) {
        abstractChannel?.requestChallenge(info, callback)
    }

    override fun resetEEA() {
        abstractChannel?.resetEEA()
    }

    override fun saveVideoToGallery(activity: Activity, videoPath: String) {
        abstractChannel?.saveVideoToGallery(activity, videoPath)
    }

    /**
     * Callback setters register on the current channel only. A callback set before
     * onApplicationAttachBaseContext is dropped, because the channel is still null, so games
     * register after that hook.
     */
    override fun setBdcServerBeanCallback(bdcServerBeanCallback: BdcServerBeanCallback?) {
        abstractChannel?.setBdcServerBeanCallback(bdcServerBeanCallback)
    }

    override fun setChatActionCallback(chatActionCallback: ChatActionCallback?) {
        abstractChannel?.setChatActionCallback(chatActionCallback)
    }

    override fun setConfigProperties(propertiesStr: String?) {
        abstractChannel?.setConfigProperties(propertiesStr)
    }

    override fun setEEATestDevice(activity: Activity, isDebug: Boolean, testDeviceIds: String) {
        abstractChannel?.setEEATestDevice(activity, isDebug, testDeviceIds)
    }

    override fun setEnv(env: Int) {
        // The only writer of envType; the value stays in this object.
        this.envType = env
    }

    override fun setExitCallback(exitCallBack: ExitCallBack?) {
        // Dropped if no channel is loaded yet, like the other setters.
        abstractChannel?.setExitCallback(exitCallBack)
    }

    override fun setKickCallback(kickCallback: KickCallback?) {
        abstractChannel?.setKickCallback(kickCallback)
    }

    override fun setNetMonitorInfo(netMonitorInfo: NetMonitorInfo?) {
        // This method and the four net-tool calls below go to netToolManager, not the channel, so
        // they depend on ProjectManager.loadNetManager() having returned a tool.
        netToolManager?.setNetMonitorInfo(netMonitorInfo)
    }

    override fun setRequestPermissionCallback(requestPermissionCallback: RequestPermissionCallback?) {
        abstractChannel?.setRequestPermissionCallback(requestPermissionCallback)
    }

    override fun setUploadParam(prefix: String, maxCnt: Int, inter: Int) {
        abstractChannel?.setUploadParam(prefix, maxCnt, inter)
    }

    override fun setUserCallBack(userCallBack: UserCallBack?) {
        abstractChannel?.setUserCallBack(userCallBack)
    }

    override fun setVoiceMicrophoneVolume(volume: Int): Int {
        return abstractChannel?.setVoiceMicrophoneVolume(volume) ?: 0
    }

    override fun setVoiceSpeakerVolume(volume: Int): Int {
        return abstractChannel?.setVoiceSpeakerVolume(volume) ?: 0
    }

    override fun shareViaChannel(activity: Activity, shareInfo: ShareInfo?, shareCallBack: ShareCallBack?) {
        abstractChannel?.shareViaChannel(activity, shareInfo, shareCallBack)
    }

    override fun shareVideoToApps(activity: Activity, shareInfo: ShareInfo, shareCallBack: ShareCallBack?) {
        abstractChannel?.shareVideoToApps(activity, shareInfo, shareCallBack)
    }

    override fun showAchievement(callback: ShowAchivementCallback?, extra: String?) {
        abstractChannel?.showAchievement(callback, extra)
    }

    override fun showDoubleService(activity: Activity, methodParam: String?) {
        abstractChannel?.showDoubleService(activity, methodParam)
    }

    override fun showRewardAds(activity: Activity, adId: String, adsCallback: IAdsShowRewardCallback?) {
        abstractChannel?.showRewardAds(activity, adId, adsCallback)
    }

    override fun startNetTool(context: Context, netMonitorInfo: NetMonitorInfo?) {
        // Starts diagnostics with the given monitor info, independent of any earlier
        // setNetMonitorInfo call made here.
        netToolManager?.startNetTool(context, netMonitorInfo)
    }

    override fun checkNetSdkAuto(context: Context) {
        netToolManager?.checkNetSdkAuto(context)
    }

    override fun checkNetSdkManual(context: Context, questionId: String, questionMessagesId: String) {
        // Manual check tied to a question id and message id, both passed straight through to the
        // tool.
        netToolManager?.checkNetSdkManual(context, questionId, questionMessagesId)
    }

    override fun uploadNextTime(context: Context) {
        netToolManager?.uploadNextTime(context)
    }

    override fun startRecordVoice(enableRecord: Boolean, uploadPath: String?, chatAudioRecordCallback: ChatAudioRecordCallback?): Int {
        // Two startRecordVoice overloads exist. This one takes an upload path, while the next
        // takes an Activity plus data and a method parameter. Both return 0 with no channel.
        return abstractChannel?.startRecordVoice(enableRecord, uploadPath, chatAudioRecordCallback) ?: 0
    }

    override fun startRecordVoice(
        activity: Activity,
        data: String?,
        methodParam: String?,
        chatAudioRecordCallback: ChatAudioRecordCallback?
    ): Int {
        return abstractChannel?.startRecordVoice(activity, data, methodParam, chatAudioRecordCallback) ?: 0
    }

    override fun startScreenShotListener(activity: Activity, callback: IScreenShotCallback?) {
        abstractChannel?.startScreenShotListener(activity, callback)
    }

    override fun stopPlayFile(): Int {
        // Returns the channel's code for stopping playback, or 0 with no channel.
        return abstractChannel?.stopPlayFile() ?: 0
    }

    override fun stopRecordVoice(recordInfo: RecordInfo?): Int {
        // A null RecordInfo is still forwarded; how it is handled is up to the channel.
        return abstractChannel?.stopRecordVoice(recordInfo) ?: 0
    }

    override fun switchAccount(activity: Activity, methodParam: String?) {
        abstractChannel?.switchAccount(activity, methodParam)
    }

    override fun teEnableThirdPartySharing(methodParam: String?) {
        abstractChannel?.teEnableThirdPartySharing(methodParam)
    }

    override fun updateAchievement(info: AchivementInfo, callback: UpdateAchivementCallback?) {
        // AchivementInfo is non-null. The update result reaches the caller only through callback.
        abstractChannel?.updateAchievement(info, callback)
    }

    override fun uploadLog(context: Context, methodParam: String?, uploadCallBack: GenericCallBack?) {
        abstractChannel?.uploadLog(context, methodParam, uploadCallBack)
    }

    override fun userIsAllowPush(context: Context): Boolean {
        // With no channel loaded, pushes are reported as not allowed.
        return abstractChannel?.userIsAllowPush(context) ?: false
    }
}
