/*
 * A default channel that a concrete channel can extend. Nearly every AbstractChannel member here
 * is a no-op or returns a fixed neutral value (false, 0 or null), so a subclass overrides only
 * what its channel supports. Three callback wrappers are stored through setters; of them, only the
 * user callback is read here, by logout. releaseResource shuts down the shared thread pools.
 * handleOpenCall finds a method of the runtime class by name through reflection and picks its
 * arguments by parameter count. getChannelRealNameInfo always answers with a fixed not-real-named
 * JSON result.
 */
package com.calvero.client.inner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

import com.calvero.client.api.AbstractChannel
import com.calvero.client.api.callback.ChatActionCallback
import com.calvero.client.api.callback.ChatAudioRecordCallback
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.callback.IAdsLoadCallback
import com.calvero.client.api.callback.IAdsShowRewardCallback
import com.calvero.client.api.callback.PayCallBack
import com.calvero.client.api.callback.RealNameCallback
import com.calvero.client.api.callback.RequestChallengeCallback
import com.calvero.client.api.callback.ShareCallBack
import com.calvero.client.api.callback.ShowAchivementCallback
import com.calvero.client.api.callback.SkuDetailCallback
import com.calvero.client.api.callback.UpdateAchivementCallback
import com.calvero.client.api.callback.UserCallBack
import com.calvero.client.api.entity.AchivementInfo
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.entity.RecordInfo
import com.calvero.client.api.entity.RequestChallengeInfo
import com.calvero.client.api.entity.RoleInfo
import com.calvero.client.api.entity.ShareInfo
import com.calvero.client.inner.callback.ExitCallBackWrapper
import com.calvero.client.inner.callback.KickCallbackWrapper
import com.calvero.client.inner.callback.UserCallBackWrapper
import com.calvero.common.utils.Logger
import com.calvero.common.utils.ThreadPoolUtil

import java.lang.reflect.InvocationTargetException

import org.json.JSONObject

/**
 * className： SdkChannel
 */
open class SdkChannel : AbstractChannel() {

    // 本地存回调
    protected var mUserCallBack: UserCallBackWrapper? = null
    /**
     * The kick and exit wrappers are only assigned by setKickCallBack and setExitCallback; nothing
     * in this class reads them.
     */
    protected var mKickCallback: KickCallbackWrapper? = null
    protected var mExitCallback: ExitCallBackWrapper? = null

    /**
     * @return 当前渠道名称
     */
    // An empty name is the default when no channel overrides this.
    override val channelName: String
        get() = ""

    override fun uploadLog(context: Context, extension: String?, callBack: GenericCallBack?) {}

    /**
     * Releases the SDK's thread pools (IExit: 释放资源，关闭连接线程).
     */
    override fun releaseResource(activity: Activity, extension: String?) {
        // Shuts down every pool managed by ThreadPoolUtil; the activity and extension are not
        // used.
        ThreadPoolUtil.shutdownAll()
    }

    /**
     * 根据方法名字调用相关方法
     *
     * @param methodName 方法名称
     * @param arg args   参数
     */
    override fun callMethod(methodName: String, arg: Any?, callBack: GenericCallBack?, extension: String?): Any? {
        // Handles no method name, so every call yields null, consistent with isMethodSupport
        // answering false for all names.
        return null
    }

    /**
     * @param methodName 方法名称
     */
    override fun isMethodSupport(methodName: String): Boolean {
        return false
    }


    /**
     * 渠道注册回调
     */
    override fun setUserCallBack(backWrapper: UserCallBack?) {}

    /**
     * 调用渠道登录方法
     */
    override fun login(activity: Activity, extension: String?) {

    }

    /**
     * 调用渠道退出方法
     */
    override fun logout(activity: Activity, extension: String?) {
        // Logout reports success at once with code 200 and an empty message. Nothing is reported
        // unless a wrapper was set through setUserCallBackWrapper or the wrapper-typed
        // setUserCallBack.
        mUserCallBack?.onLogoutFinish(200, "")
    }

    /**
     * Nt实现退出方法
     */
    override fun exit(activity: Activity, extension: String?) {}

    /**
     * 渠道拉起支付
     */
    override fun pay(activity: Activity, payInfo: PayInfo, payBack: PayCallBack?) {

    }

    /**
     * 渠道实现上传用户数据
     *
     * @param roleInfo  当前角色信息
     */
    override fun onEvent(roleInfo: RoleInfo?, eventId: String, param: JSONObject?) {

    }

    override fun setUploadParam(prefix: String, maxCnt: Int, inter: Int) {

    }
    /**
     * 向指定的数据渠道上报事件
     */
    override fun onEventByNeedChannel(dataChannels: List<String>, json: String, params: String?) {

    }
    /**
     * 渠道实现上传用户数据
     *
     * @param roleInfo  当前角色信息
     */
    override fun onRoleLevelUp(roleInfo: RoleInfo?, name: String?) {

    }

    override fun onNewUserMission(roleInfo: RoleInfo?, params: String?) {

    }

    /**
     * 虚拟货币消费接口
     *
     * @param roleInfo            当前角色信息
     * @param virtualCurrencyType 虚拟货币类型
     * @param itemCount           物品数量
     * @param itemName            物品名称
     * @param itemType            物品类型
     */
    override fun onVirtualCurrencyConsume(
        roleInfo: RoleInfo?,
        virtualCurrencyType: String,
        itemCount: Int,
        itemName: String,
        itemType: String
    ) {

    }


    override open fun openPlatSdkShare(activity: Activity, info: ShareInfo?, func: ShareCallBack?) {
    }

    /* 第三方渠道的分享接口可复写这个 */
    override open fun shareViaChannel(activity: Activity, shareInfo: ShareInfo?, back: ShareCallBack?) {

    }

    /**
     * @param extra extra params
     */
    override fun isCanShowGiftExchange(context: Context, extra: String?): Boolean {
        // Gift exchange is reported as unavailable for every context and extra.
        return false
    }

    override fun openGiftChange(activity: Activity, back: GenericCallBack?, extra: String?) {}

    /**
     * @param chatRoleJson 角色信息Array
     */
    override fun reportRoleInfo(activity: Context, chatRoleJson: String) {

    }

    /**
     * This override takes a Bundle; the separate onCreate(Activity?) further down is a distinct
     * overload, not an override.
     */
    override fun onCreate(activity: Activity, bundle: Bundle?) {}

    override fun saveVideoToGallery(activity: Activity, videoPath: String) {}

    override fun shareVideoToApps(activity: Activity, shareInfo: ShareInfo, back: ShareCallBack?) {}

    override fun openChannelWebActivity(activity: Activity, url: String, name: String?) {}

    override fun querySkuDetails(activity: Activity, skuId: List<String>, skuType: String?, purchaseType: String?,
                                 back: SkuDetailCallback?) {

    }

    override fun showAchievement(back: ShowAchivementCallback?, extra: String?) {

    }

    override fun updateAchievement(info: AchivementInfo, back: UpdateAchivementCallback?) {

    }

    /**
     * 通过反射调用本类中同名的方法
     */
    fun handleOpenCall(methodName: String, extra: Any?, back: GenericCallBack?, options: String?): Any? {
        // Stays null unless a three-parameter method is matched and invoked without error.
        var result: Any? = null
        // Frame 1's method name is compared with methodName; when they are equal, nothing is
        // invoked and null is returned, so a call cannot reflect back into a method of that name.
        val invokeMethodName = Thread.currentThread().stackTrace[1].methodName
        if (invokeMethodName == methodName) {
            Logger.debug("handleOpenCall:Are U OK?")
        } else {
            // javaClass is the runtime class, so a subclass's methods are found. declaredMethods
            // lists only methods declared on that class itself, of any visibility, and none that
            // are inherited.
            val clzz = this.javaClass
            val marrs = clzz.declaredMethods
            for (method in marrs) {
                // Every method with a matching name is tried in the order the runtime returns
                // them, so overloads are not chosen by argument type.
                if (method.name == methodName) {
                    val paramNum = method.parameterTypes.size
                    try {
                        // Zero- and one-parameter matches return their value at once and end the
                        // search. Methods with two or with four or more parameters are skipped.
                        if (paramNum == 0) {
                            return method.invoke(this)
                        } else if (1 == paramNum) {
                            // extra is passed as the single argument; if its type does not fit,
                            // the IllegalArgumentException is caught below.
                            return method.invoke(this, extra)
                        } else if (3 == paramNum) {
                            // A three-parameter match does not return here. The loop goes on, and
                            // a later same-name three-parameter method overwrites result.
                            result = method.invoke(this, extra, back, options)
                        }
                    } catch (e: IllegalAccessException) {
                        // Each failure is logged and the loop continues with the next method,
                        // keeping any earlier result.
                        Logger.error("open call error:$methodName", e)
                    } catch (e: IllegalArgumentException) {
                        Logger.error("open call error:$methodName", e)
                    } catch (e: InvocationTargetException) {
                        Logger.error("open call error:$methodName", e)
                    }
                }
            }
        }
        return result
    }

    /**
     * This is separate from the isMethodSupport override above; both answer false by default.
     */
    open fun isMethodSupported(methodName: String): Boolean {
        return false
    }

    override open fun startRecordVoice(activity: Activity, roomId: String?, userId: String?,
                                       callback: ChatAudioRecordCallback?): Int {
        // Like the other voice stubs below, this returns 0 and does nothing else.
        return 0
    }

    override fun startRecordVoice(enableMicrophone: Boolean, roomId: String?,
                                  callback: ChatAudioRecordCallback?): Int {
        return 0
    }

    /**
     * This setter and the wrapper-typed setUserCallBack assign the same field.
     */
    fun setUserCallBackWrapper(mUserCallBack: UserCallBackWrapper?) {
        this.mUserCallBack = mUserCallBack
    }

    /**
     * This overload takes the wrapper type and stores it. The overridden
     * setUserCallBack(UserCallBack?) above ignores its argument, so only this overload or
     * setUserCallBackWrapper makes logout report.
     */
    fun setUserCallBack(mUserCallBack: UserCallBackWrapper?) {
        this.mUserCallBack = mUserCallBack
    }

    override fun checkTokenValid(context: Context, callBack: GenericCallBack?) {

    }

    fun getUserCallBack(): UserCallBack? {
        // The stored wrapper is returned as its UserCallBack supertype, or null if none was set.
        return mUserCallBack
    }

    /**
     * 注册退出回调
     */
    fun setExitCallback(callback: ExitCallBackWrapper?) {
        // Only stored here; subclasses decide when the exit callback fires.
        this.mExitCallback = callback
    }

    /**
     * 注册被踢下线回调
     */
    fun setKickCallBack(callback: KickCallbackWrapper?) {
        // Replaces any earlier kick callback; passing null clears it.
        this.mKickCallback = callback
    }

    override fun userIsAllowPush(context: Context): Boolean {
        // Push permission is reported as not allowed by default.
        return false
    }

    override fun isCanShowLoginCode(context: Context?, channelTag: String?, back: GenericCallBack?) {}

    override fun isCanShowLoginCode(context: Context, back: GenericCallBack?) {}

    override fun isVipUser(activity: Activity, back: GenericCallBack?) {}

    override fun setChatActionCallback(callback: ChatActionCallback?) {}

    override fun playRecordFile(callback: String?): Int {
        return 0
    }

    override fun stopRecordVoice(rInfo: RecordInfo?): Int {
        return 0
    }

    override fun stopPlayFile(): Int {
        return 0
    }

    override fun addAudioBlackList(userId: String): Int {
        return 0
    }

    override fun removeAudioBlackList(userId: String): Int {
        return 0
    }

    override fun cancelRecording(): Int {
        return 0
    }

    override fun isRoomEntered(): Boolean {
        return false
    }

    override fun enterVoiceRoom(roomId: String): Int {
        return 0
    }

    override fun exitVoiceRoom(channelId: String): Int {
        return 0
    }

    override fun enableMicrophone(enable: Boolean): Int {
        return 0
    }

    override fun enableSpeaker(enable: Boolean): Int {
        return 0
    }

    override fun setVoiceSpeakerVolume(volume: Int): Int {
        return 0
    }

    override fun getVoiceSpeakerVolume(): Int {
        return 0
    }

    override fun setVoiceMicrophoneVolume(volume: Int): Int {
        return 0
    }

    override fun getVoiceMicrophoneVolume(): Int {
        return 0
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {

    }

    /**
     * 跳转到APP系统设置界面
     */
    override fun goToAppSystemSetting(context: Context) {

    }

    /**
     * 得到渠道实名信息
     */
    override fun getChannelRealNameInfo(callback: RealNameCallback?) {
        // Always builds the same answer, {"code":-1,"isRealName":false,"age":0}, and passes it as
        // a string.
        val result = JSONObject()
        try {
            result.put("code", -1)
            result.put("isRealName", false)
            result.put("age", 0)
            // With no callback the JSON is built and dropped.
            callback?.onResult(result.toString())
        } catch (e: Exception) {
            // The catch covers both JSON building and any exception thrown by the callback's
            // onResult; in either case the error is only logged.
            Logger.error("getChannelRealNameInfo--->", e)
        }
    }

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {
    }

    override fun onApplicationCreate(context: Context) {}

    override fun onApplicationAttachBaseContext(context: Context) {}

    override fun onApplicationTerminate(context: Context) {}

    override fun setConfigProperties(properties: String?) {
    }

    override fun requestChallenge(info: RequestChallengeInfo, back: RequestChallengeCallback?) {
    }

    /**
     * A plain open method, not an override, accepting a nullable activity.
     */
    open fun onCreate(activity: Activity?) {}

    override fun onSaveInstanceState(activity: Activity, outState: Bundle?) {}

    override fun onRestoreInstanceState(activity: Activity, outState: Bundle?) {}

    /*** 生命周期begin  */
    override fun onStart(activity: Activity) {
    }

    override fun onStop(activity: Activity) {
    }

    override fun onPause(activity: Activity) {
    }

    override fun onResume(activity: Activity) {
    }

    override fun onRestart(activity: Activity) {
    }

    override fun onDestroy(activity: Activity) {
    }
    /*** 生命周期三方end  */

    open fun share(activity: Activity, info: ShareInfo?, callBack: ShareCallBack?): Boolean {
        // Returns false for any input; no share is started and the callback is not called.
        return false
    }

    override fun onBackPressed(activity: Activity) {
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
    }

    override fun openLoginCode(activity: Activity, back: GenericCallBack?, extra: String?) {
    }

    override fun openUserCenter(activity: Activity, extra: String?) {
    }

    override fun openPlatWebActivity(context: Context, url: String, channelId: String?) {

    }

    override fun isRewardAdsReady(activity: Activity, adId: String): Boolean {
        // A reward ad is never reported as ready, whatever adId is given.
        return false
    }

    override fun loadRewardAds(activity: Activity, adId: String, callback: IAdsLoadCallback?) {}

    override fun showRewardAds(activity: Activity, adId: String, callback: IAdsShowRewardCallback?) {}

    override fun showDoubleService(activity: Activity, url: String?) {}
}
