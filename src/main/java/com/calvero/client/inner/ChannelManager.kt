/*
 * Routes every public SDK call to plugin implementations that SdkLoader supplies: a list of
 * SdkChannel objects, a list of DataMonitor objects, and optional chat, ads and push services.
 * Account, share and achievement calls go to the one login channel whose name matches
 * ChannelUtils.getMainChannel(). Payment goes to the first pay channel. Analytics events go to the
 * login channel and to every data monitor. Chat, ads and push calls forward to their service and
 * return a default value when it is absent. onApplicationAttachBaseContext must run first, since
 * it calls SdkLoader.init and the lists are read from SdkLoader. The callback wrappers are handed
 * to the login channel in onApplicationCreate, and one timestamp throttles both login and pay.
 */
package com.calvero.client.inner

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics

import com.calvero.client.api.AbstractChannel
import com.calvero.client.api.CALVERO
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
import com.calvero.client.api.config.ParamKey
import com.calvero.client.api.entity.AchivementInfo
import com.calvero.client.api.entity.LocalPushMessage
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.entity.RecordInfo
import com.calvero.client.api.entity.RequestChallengeInfo
import com.calvero.client.api.entity.RoleInfo
import com.calvero.client.api.entity.ShareInfo
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.core.service.CommonService
import com.calvero.client.core.service.HotfixService
import com.calvero.client.inner.callback.ExitCallBackWrapper
import com.calvero.client.inner.callback.KickCallbackWrapper
import com.calvero.client.inner.callback.PayCallBackWrapper
import com.calvero.client.inner.callback.UserCallBackWrapper
import com.calvero.client.ui.share.VideoShareManager
import com.calvero.client.ui.uploadlog.UploadLogManager
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.JsonBuilder
import com.calvero.common.utils.LanguageUtil
import com.calvero.common.utils.LogFileUtils
import com.calvero.common.utils.Logger

import app.valdalor.ValdaLorRegistry
import app.config.ChannelUtils
import app.config.ConfigProperties
import sdk.loader.SdkLoader

import java.text.MessageFormat

import org.json.JSONObject

/**
 * sdk管理类，包含SDK全部的接口
 */
object ChannelManager : AbstractChannel() {

    /**
     * Tag passed to Logger in almost every call below. Some methods log with no tag or with a
     * different one.
     */
    private const val TAG = "[ChannelManager]"
    /**
     * Minimum gap in milliseconds between accepted login or pay calls. A call that arrives less
     * than 2000 ms after the last accepted one is dropped with only a warning.
     */
    private const val TIME_INTERVAL = 2000L
    /**
     * Epoch milliseconds of the last accepted login or pay. Both methods read and write this one
     * field, so the two throttle each other. It starts at 0, so the first call is never blocked.
     */
    private var mLastClickTime = 0L

    /** 对用户回调进行封装 */
    private val userCallbackWrapper = UserCallBackWrapper()

    /** 对KickCallback进行封装 */
    private val mKickCallbackWrapper = KickCallbackWrapper()

    /** 对退出回调进行封装 */
    private val mExitCallbackWrapper = ExitCallBackWrapper()

    /**
     * Created on first use by checkTokenValid, reportRoleInfo, the notification methods,
     * openGiftChange or isCanShowGiftExchange. The same instance is then reused for the life of
     * the process.
     */
    private val mCommonService: CommonService by lazy {
        CommonService()
    }

    /**
     * Created on the first uploadLog or setUploadParam call. Both calls share this one instance,
     * so log settings given to setUploadParam apply to later uploads.
     */
    private val mUploadManager: UploadLogManager by lazy {
        UploadLogManager()
    }

    /**
     * 获取多个渠道的实现
     */
    private val channels: List<SdkChannel>
        get() = SdkLoader.getChannels()

    /**
     * Like channels, this is read from SdkLoader on every access and nothing is cached here.
     * Before SdkLoader.init has run, it holds whatever SdkLoader returns at that point.
     */
    private val dataMonitors: List<DataMonitor>
        get() = SdkLoader.getDataMonitors()

    /**
     * 获取登录渠道的实现
     */
    private val loginChannel: SdkChannel?
        get() {
            // Scans the current channel list on every access and returns the first channel whose
            // channelName equals the main channel name. When none matches it returns null, and
            // every loginChannel?. call in this object then does nothing and reports nothing to
            // its callback.
            for (channel in channels) {
                if (ChannelUtils.getMainChannel() == (channel.channelName)) return channel
            }
            return null
        }

    /**
     * 获取支付渠道
     */
    private val payChannels: List<SdkChannel>
        get() {
            // Keeps the channels whose name is in ChannelUtils.getChannels(), in the order
            // SdkLoader returns them. pay and querySkuDetails use element 0. The list is rebuilt
            // on every access.
            val posChannels = ArrayList<SdkChannel>()
            // ChannelUtils.getChannels() is called again for each channel, so the allowed names
            // are re-read during the scan.
            for (channel in channels) {
                if (ChannelUtils.getChannels().contains(channel.channelName)) {
                    posChannels.add(channel)
                }
            }
            return posChannels
        }

    /**
     * 判断当前进程是否为前台进程。
     *
     * @param context 上下文对象。
     */
    private fun isForegroundProcess(context: Context): Boolean {
        // Returns true only when a running process has this process's pid and its processName
        // equals the package name, which identifies the app's main process. It does not check
        // foreground state. Any exception is logged and gives false, so a failed lookup is treated
        // like a secondary process.
        var isFlag = false
        try {
            val packageName = context.packageName
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val myPid = android.os.Process.myPid()
            val appProcesses = activityManager.runningAppProcesses
            // Entries that are null or belong to another pid are skipped. The loop stops at the
            // first match.
            for (processInfo in appProcesses) {
                if (processInfo != null && processInfo.pid == myPid) {
                    if (TextUtils.equals(packageName, processInfo.processName)) {
                        isFlag = true
                        break
                    }
                }
            }
            if (isFlag) Logger.info(TAG, "Current process is foreground process.")
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex isForegroundProcess : ", e.toString())
            e.printStackTrace()
        }
        return isFlag
    }


    //----------------------------------SDK公有接口----------------
    override fun onApplicationAttachBaseContext(context: Context) {
        try {
            // Processes whose name differs from the package name return here and skip all
            // initialisation below. Secondary processes therefore never call SdkLoader.init and
            // never reach any channel or monitor.
            if (!isForegroundProcess(context)) return

            // The session id is refreshed before LogFileUtils.init, so the start-of-session line
            // written just after carries the new id.
            DeviceUtils.refreshSessionId()
            LogFileUtils.init(context)
            Logger.info("=====Start session id ${DeviceUtils.getSessionId()} ApplicationAttachBaseContext=====")
            // This must come before the two forEach calls, because channels and dataMonitors are
            // read from SdkLoader on each access.
            SdkLoader.init(context)

            // Every channel is notified before any data monitor. The single try block means an
            // exception in one channel skips the remaining channels and all monitors.
            channels.forEach { it.onApplicationAttachBaseContext(context) }
            dataMonitors.forEach { it.onApplicationAttachBaseContext(context) }
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onApplicationCreate : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun onApplicationCreate(context: Context) {
        try {
            // This runs before the process check, so every process, main or not, logs the
            // environment, app, plan and channel ids and the device model.
            Logger.info(
                "base on", "env", PlatInfo.getValue(ParamKey.CONFIG_KEY_LOCAL_ENVIRONMENT),
                "" + CALVERO.instance.getEnv(),
                "V4.1.17", PlatInfo.appId, PlatInfo.planId,
                PlatInfo.channelId, DeviceUtils.deviceModelInfo
            )
            Logger.info(TAG, " begin to onApplicationCreate. context=$context")
            Logger.debug(TAG, " packageName is: ", context.packageName)

            // Only the main process continues. In other processes monitors are not created and no
            // callback wrappers are installed.
            if (!isForegroundProcess(context)) {
                Logger.info(TAG, " background packageName is: ", context.packageName)
                return
            }

            // Data monitors get onApplicationCreate before the login channel. Non-login channels
            // do not get this call at all.
            dataMonitors.forEach { it.onApplicationCreate(context) }
            loginChannel?.let {
                // The wrapper objects are installed before the channel's own onApplicationCreate,
                // so any callback the channel raises already goes through them. The fields never
                // change, so callbacks the game sets later with setUserCallBack, setKickCallback
                // or setExitCallback reach the channel whatever the call order.
                it.setUserCallBackWrapper(userCallbackWrapper)
                it.setKickCallBack(mKickCallbackWrapper)
                it.setExitCallback(mExitCallbackWrapper)
                it.onApplicationCreate(context)
            }
            // A new HotfixService is built on each call. It runs last, after the monitors and the
            // login channel.
            HotfixService().downloadHotPatchPath(context)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onApplicationCreate : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun onApplicationTerminate(context: Context) {
        try {
            if (!isForegroundProcess(context)) return

            Logger.info("onApplicationTerminate")
            channels.forEach { it.onApplicationTerminate(context) }
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onApplicationTerminate : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Unlike the application-level hooks, this has no main-process check. Channels are notified
     * first, then monitors.
     */
    override fun onNewIntent(activity: Activity, intent: Intent?) {
        try {
            channels.forEach {
                it.onNewIntent(activity, intent)
            }
            dataMonitors.forEach {
                it.onNewIntent(activity, intent)
            }
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onNewIntent : ", e.toString())
            e.printStackTrace()
        }

    }

    /**
     * The lifecycle methods from here on share one pattern: one try block around all forwarding.
     * An exception from any channel or monitor is logged and skips every receiver after it for
     * that event.
     */
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        Logger.info(TAG, "begin to onCreate. activity=$activity")
        try {
            // The app language is applied before anything reads resources or any channel is
            // created.
            LanguageUtil.changeAppLanguage(activity)
            // The display may be null, and then no screen size is recorded.
            val windowDisplay = activity.windowManager.defaultDisplay
            if (null != windowDisplay) {
                val displayMetrics = DisplayMetrics()
                windowDisplay.getMetrics(displayMetrics)
                // Stored as width*height in pixels. For example, a 1080 by 2340 display is
                // recorded as 1080*2340.
                PlatInfo.setScreenSize("${displayMetrics.widthPixels}*${displayMetrics.heightPixels}")
            }

            // Flag 0 asks for basic package info only. Here it supplies the version name and the
            // version code.
            val packageInfo: PackageInfo? = activity.packageManager.getPackageInfo(activity.packageName, 0)
            if (packageInfo != null) {
                // A null versionName is stored as an empty string.
                PlatInfo.setAppVersion(packageInfo.versionName ?: "")
                @Suppress("DEPRECATION")
                PlatInfo.setAppVersionCode("${packageInfo.versionCode}")
            }
            // Monitors get onCreate before channels. Within the loop below, the one-argument
            // onCreate runs before the overload that takes the Bundle.
            dataMonitors.forEach { it.onCreate(activity, savedInstanceState) }
            // An empty channel list is only logged. Monitors and the optional services below still
            // get onCreate.
            if (channels.isEmpty()) {
                Logger.error(TAG, "未发现任何渠道实现,请检查sdk配置文件中是否已经配置了ChannelId")
            } else {
                //初始化多渠道
                channels.forEach {
                    it.onCreate(activity)
                    it.onCreate(activity, savedInstanceState)
                }
            }
            SdkLoader.getChatService()?.onCreate(activity, savedInstanceState)
            // Push is initialised only when PlatInfo.isCn is false. Chat and ads get onCreate in
            // every case, when they are present.
            if (!PlatInfo.isCn) SdkLoader.getTpnsService()?.initPush(activity)
            SdkLoader.getAdsService()?.onCreate(activity, savedInstanceState)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onCreate : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun onStart(activity: Activity) {
        Logger.info(TAG, " begin to onStart. activity=$activity")
        // Order: all channels, then all data monitors, in SdkLoader's order.
        try {
            channels.forEach { it.onStart(activity) }
            dataMonitors.forEach { it.onStart(activity) }
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onStart : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun onPause(activity: Activity) {
        Logger.info(TAG, " begin to onPause. activity=$activity")
        try {
            // The chat service gets onPause after channels and monitors, and only when SdkLoader
            // supplies one.
            channels.forEach { it.onPause(activity) }
            dataMonitors.forEach { it.onPause(activity) }
            SdkLoader.getChatService()?.onPause(activity)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onPause : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun onResume(activity: Activity) {
        Logger.info(TAG, " begin to onResume. activity=$activity")
        try {
            // Same order as onPause: channels, then monitors, then the optional chat service.
            channels.forEach { it.onResume(activity) }
            dataMonitors.forEach { it.onResume(activity) }
            SdkLoader.getChatService()?.onResume(activity)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onResume : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {
        Logger.info(TAG, " begin to onConfigurationChanged. activity=$activity, ")
        try {
            // The language is applied again so a system locale change does not replace the app's
            // chosen language. Only channels are told about the configuration change; monitors are
            // not.
            LanguageUtil.changeAppLanguage(activity)
            channels.forEach { it.onConfigurationChanged(activity, newConfig) }
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onConfigurationChanged : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        Logger.info(
            TAG,
            " begin to onRequestPermissionsResult. requestCode=$requestCode,permissions=$permissions,grantResults=$grantResults"
        )
        try {
            // The result goes in turn to channels, monitors, VideoShareManager and the chat
            // service. Each receiver gets every request code and must ignore codes it did not
            // issue.
            channels.forEach {
                it.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
            }
            dataMonitors.forEach {
                it.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
            }
            VideoShareManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
            SdkLoader.getChatService()
                ?.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onRequestPermissionsResult : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun onBackPressed(activity: Activity) {
        Logger.info(TAG, "begin to onBackPressed. activity=$activity")
        try {
            // Only channels receive back presses. Monitors and services do not.
            channels.forEach { it.onBackPressed(activity) }
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onBackPressed : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.info(
            TAG,
            " begin to on activity result. activity=$activity,requestCode=$requestCode,resultCode=$resultCode,data=$data"
        )
        try {
            // Channels, then monitors, each receive every activity result. Matching requestCode is
            // left to each receiver.
            channels.forEach { it.onActivityResult(activity, requestCode, resultCode, data) }
            dataMonitors.forEach { it.onActivityResult(activity, requestCode, resultCode, data) }
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onActivityResult : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun onRestart(activity: Activity) {
        Logger.info(TAG, " begin to onRestart. activity=$activity")
        try {
            channels.forEach { it.onRestart(activity) }
            dataMonitors.forEach { it.onRestart(activity) }
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onRestart : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun onStop(activity: Activity) {
        Logger.info(TAG, " begin to onStop. activity=$activity")
        try {
            channels.forEach { it.onStop(activity) }
            dataMonitors.forEach { it.onStop(activity) }
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onStop : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun onSaveInstanceState(activity: Activity, outState: Bundle?) {
        Logger.info(TAG, " begin to onSaveInstanceState. activity=$activity")
        try {
            // Only channels get instance-state save and restore. Monitors and services keep no
            // state through this object.
            channels.forEach { it.onSaveInstanceState(activity, outState) }
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onSaveInstanceState : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?) {
        Logger.info(TAG, " begin to onRestoreInstanceState. activity=$activity")
        try {
            channels.forEach { it.onRestoreInstanceState(activity, savedInstanceState) }
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onRestoreInstanceState : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun onDestroy(activity: Activity) {
        Logger.info(TAG, "begin to onDestroy. activity=$activity")
        try {
            // Teardown order: channels, monitors, chat service, ads service. Push is not torn down
            // here.
            channels.forEach { it.onDestroy(activity) }
            dataMonitors.forEach { it.onDestroy(activity) }
            SdkLoader.getChatService()?.onDestroy(activity)
            SdkLoader.getAdsService()?.onDestroy(activity)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onDestroy : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun login(activity: Activity, gameExt: String?) {
        try {
            Logger.info(TAG, " begin to login. activity=$activity, customParams=$gameExt")
            // 避免账号登录短时间多次使用
            val currentClickTime = System.currentTimeMillis()
            // The throttle applies only after isLoginTimeCount has been set true, which the first
            // real login does below. Example: a login accepted at t=10000 sets mLastClickTime to
            // 10000. A second call at 11500 gives 1500 < 2000 and is dropped; one at 12100 goes
            // through.
            if (userCallbackWrapper.isLoginTimeCount && currentClickTime - mLastClickTime < TIME_INTERVAL) {
                Logger.warn(TAG, "login: you click too fast.")
                return
            }
            // The timestamp is updated before the login channel is checked. A call that finds no
            // channel still starts a new 2000 ms window for login and pay.
            mLastClickTime = System.currentTimeMillis()

            // When no channel matches the main channel name, an error is logged and no callback
            // fires.
            loginChannel?.let {
                // The flag is set on the shared wrapper before the channel login starts, so login
                // is throttled from then on.
                userCallbackWrapper.isLoginTimeCount = true
                it.login(activity, gameExt)
            } ?: Logger.error(
                TAG,
                "can not find  channel implement, please check if your main activity is inherited from SDKSDK activity or call SDKSDK application lifecyle interfaces(such as onCreate, onStart and etc.)"
            )
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex login : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun switchAccount(activity: Activity, gameExt: String?) {
        try {
            Logger.info(TAG, " begin to switchAccount. activity=$activity, customParams=$gameExt")
            loginChannel?.switchAccount(activity, gameExt)
            // The chat service is uninitialised after the channel call, even when no login channel
            // exists.
            SdkLoader.getChatService()?.unInit()
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex switchAccount : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun logout(activity: Activity, gameExt: String?) {
        Logger.info(TAG, " begin to logout. activity=$activity, customParams=$gameExt")
        try {
            loginChannel?.logout(activity, gameExt)
            // Same ordering as switchAccount: channel logout first, then chat uninit.
            SdkLoader.getChatService()?.unInit()
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex logout : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun logoutAnyway(activity: Activity, gameExt: String?) {
        Logger.info(TAG, " begin to logoutAnyway. activity=$activity, customParams=$gameExt")
        try {
            // Same ordering again. Whether this differs from logout depends on the channel's
            // logoutAnyway.
            loginChannel?.logoutAnyway(activity, gameExt)
            SdkLoader.getChatService()?.unInit()
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex logoutAnyway : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun bindAccount(activity: Activity, gameExt: String?) {
        try {
            Logger.info(TAG, " begin to bindAccount. activity=$activity, customParams=$gameExt")
            // No throttle here, unlike login.
            loginChannel?.bindAccount(activity, gameExt)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex bindAccount : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun deleteAccount(activity: Activity, gameExt: String?, callback: GenericCallBack?) {
        try {
            Logger.info(TAG, "deleteAccount...")
            // Passes the caller's callback straight through. When loginChannel is null it is never
            // invoked.
            loginChannel?.deleteAccount(activity, gameExt, callback)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex deleteAccount : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun pay(activity: Activity, payInfo: PayInfo, payCallBack: PayCallBack?) {
        try {
            Logger.info(TAG, " begin to pay. iap=" + payInfo.productId)
            Logger.debug(TAG, " begin to pay. activity=$activity, payInfo=$payInfo, payCallBack=$payCallBack")

            val curClickTime = System.currentTimeMillis()
            // Unlike login, pay is always throttled. Because mLastClickTime is shared, a pay
            // within 2000 ms of an accepted login is dropped with only a warning, and payCallBack
            // is not called.
            if (curClickTime - mLastClickTime < TIME_INTERVAL) {
                Logger.warn(TAG, "pay: you click too fast.")
                return
            }
            // The window restarts before the pay-channel check, so a call that fails for lack of a
            // channel still blocks the next call for 2000 ms.
            mLastClickTime = System.currentTimeMillis()

            // On empty, only an error is logged and payCallBack is never notified.
            if (payChannels.isEmpty()) {
                Logger.error("未找到支付渠道的实现，请确保SDK成功初始化。")
                return
            }

            // The first pay channel handles the purchase. The game callback is wrapped together
            // with the current data monitor list, so the result passes through the wrapper before
            // reaching payCallBack.
            payChannels[0].pay(activity, payInfo, PayCallBackWrapper(payCallBack, dataMonitors))
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex pay : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun querySkuDetails(
        activity: Activity,
        skuId: List<String>,
        extJsonParams: String?,
        skuType: String?,
        skuDetailCallback: SkuDetailCallback?
    ) {
        try {
            Logger.info(
                TAG,
                " begin to querySkuDetails. activity=$activity, skuDetailCallback=$skuDetailCallback"
            )
            // No throttle for SKU queries. An empty pay-channel list only logs, and
            // skuDetailCallback is not called.
            if (payChannels.isEmpty()) {
                Logger.error("未找到支付渠道的实现，请确保SDK成功初始化。")
                return
            }
            // Uses the same first pay channel as pay, so product details and purchases come from
            // one channel.
            payChannels[0].querySkuDetails(activity, skuId, extJsonParams, skuType, skuDetailCallback)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex querySkuDetails : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun exit(activity: Activity, gameExt: String?) {
        try {
            Logger.info(TAG, " begin to exit. activity=$activity, customParams=$gameExt")
            // Every channel gets exit, not only the login channel.
            channels.forEach { it.exit(activity, gameExt) }
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex exit : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun openPlatSdkShare(activity: Activity, info: ShareInfo?, customShareCallback: ShareCallBack?) {
        try {
            loginChannel?.openPlatSdkShare(activity, info, customShareCallback)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex openPlatSdkShare : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun openLoginCode(activity: Activity, callback: GenericCallBack?, gameExt: String?) {
        try {
            Logger.info(TAG, "login code .activity=$activity")
            // Only the login channel can show the login code. Without one the callback is never
            // called.
            loginChannel?.openLoginCode(activity, callback, gameExt)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex openLoginCode : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun checkTokenValid(context: Context, callback: GenericCallBack?) {
        try {
            Logger.info(TAG, " begin to checkTokenValid. context=$context")
            // Handled by CommonService, not a channel, so it works even with no login channel.
            mCommonService.checkTokenValid(context, callback)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex checkTokenValid : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun isCanShowLoginCode(context: Context?, areaCode: String?, callback: GenericCallBack?) {
        Logger.info(TAG, MessageFormat.format("is can show login code.areaId={0}", areaCode))
        // This overload has no try block, so an exception from the channel reaches the caller. The
        // two-argument overload at the end catches and logs instead.
        loginChannel?.isCanShowLoginCode(context, areaCode, callback)
    }

    override fun onEvent(json: String, gameExt: String?) {
        try {
            Logger.debug(TAG, "onEvent json = ", json, "ext = ", gameExt)
            // The login channel gets the event first, then each data monitor. The same json and
            // gameExt strings go to all of them unchanged.
            loginChannel?.onEvent(json, gameExt)

            dataMonitors.forEach { it.onEvent(json, gameExt) }
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onEvent : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun onEventByNeedChannel(dataChannels: List<String>, json: String, gameExt: String?) {
        try {
            Logger.debug(TAG, "onEventByNeedChannel json = ", json, "ext = ", gameExt)
            // The list of requested data channels is forwarded as is. Filtering by it is left to
            // each receiver.
            loginChannel?.onEventByNeedChannel(dataChannels, json, gameExt)
            dataMonitors.forEach { it.onEventByNeedChannel(dataChannels, json, gameExt) }
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onEventByNeedChannel : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun onCreateRole(roleInfo: RoleInfo?, gameExt: String?) {
        try {
            Logger.debug(TAG, "begin to onCreateRole. roleInfo=$roleInfo")
            // The login channel receives the RoleInfo object. Monitors receive a JSON string of
            // it, built again for each monitor inside the loop.
            loginChannel?.onCreateRole(roleInfo, gameExt)
            dataMonitors.forEach { it.onCreateRole(JsonBuilder.toJson(roleInfo).toString(), gameExt) }
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onCreateRole : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun onEnterGame(roleInfo: RoleInfo?, gameExt: String?) {
        try {
            Logger.debug(TAG, "begin to onEnterGame. roleInfo=$roleInfo")
            // Same split as onCreateRole: the object goes to the login channel, JSON text goes to
            // each monitor.
            loginChannel?.onEnterGame(roleInfo, gameExt)
            dataMonitors.forEach { it.onEnterGame(JsonBuilder.toJson(roleInfo).toString(), gameExt) }
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onEnterGame : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun onRoleLevelUp(roleInfo: RoleInfo?, gameExt: String?) {
        try {
            Logger.debug(TAG, "begin to onRoleLevelUp. roleInfo=$roleInfo")
            // Same split: the object goes to the login channel, JSON text goes to each monitor.
            loginChannel?.onRoleLevelUp(roleInfo, gameExt)
            dataMonitors.forEach { it.onRoleLevelUp(JsonBuilder.toJson(roleInfo).toString(), gameExt) }
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onRoleLevelUp : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun onNewUserMission(roleInfo: RoleInfo?, gameExt: String?) {
        try {
            Logger.debug(TAG, "begin to onNewUserMission. roleInfo=$roleInfo")
            // Same split: the object goes to the login channel, JSON text goes to each monitor.
            loginChannel?.onNewUserMission(roleInfo, gameExt)
            dataMonitors.forEach { it.onNewUserMission(JsonBuilder.toJson(roleInfo).toString(), gameExt) }
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onNewUserMission : ", e.toString())
            e.printStackTrace()
        }
    }

    // 虚拟货币消费事件上报
    override fun onVirtualCurrencyConsume(
        roleInfo: RoleInfo?,
        virtualCurrencyType: String,
        virtualCurrencyTotal: Int,
        itemName: String,
        itemType: String
    ) {
        try {
            Logger.debug(
                TAG,
                "begin to onVirtualCurrencyConsume. roleInfo=$roleInfo,virtualCurrencyType=$virtualCurrencyType ,virtualCurrencyTotal=$virtualCurrencyTotal,itemName=$itemName"
            )

            // Only data monitors receive currency spending. The login channel is not told.
            dataMonitors.forEach {
                it.onVirtualCurrencyConsume(JsonBuilder.toJson(roleInfo).toString(), virtualCurrencyType, virtualCurrencyTotal, itemName, itemType)
            }
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onVirtualCurrencyConsume : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun getChannelRealNameInfo(callback: RealNameCallback?) {
        try {
            Logger.info(TAG, " begin to getSDKRealNameInfo")
            // Without a login channel the callback is never invoked.
            loginChannel?.getChannelRealNameInfo(callback)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex getChannelRealNameInfo : ", e.toString())
            e.printStackTrace()
        }
    }

    override val channelName: String
        get() {
            // run logs the resolved name and then returns it as the block's value.
            return ChannelUtils.getChannelName().run {
                Logger.info(TAG, " end to getChannelName=$this")
                this
            }
        }

    override fun getConfigValue(key: String): String {
        // No try block, so anything ConfigProperties throws reaches the caller.
        return ConfigProperties.getProperty(key)
    }

    override fun releaseResource(activity: Activity, extJsonStr: String?) {
        try {
            Logger.info(TAG, " begin to releaseResource. activity=$activity")
            // Every channel is asked to release resources, each with the same JSON string.
            channels.forEach { it.releaseResource(activity, extJsonStr) }
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex releaseResource : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun startScreenShotListener(activity: Activity, callback: IScreenShotCallback?) {
        Logger.info(TAG, " begin to startScreenShotListener. activity=$activity")
        // No try block. An exception from the channel reaches the caller.
        loginChannel?.startScreenShotListener(activity, callback)
    }

    override fun uploadLog(context: Context, reason: String?, callback: GenericCallBack?) {
        try {
            Logger.info(TAG, "start uploadLog...")

            // Runs on the lazily created upload manager, using any prefix and retention days set
            // earlier through setUploadParam.
            mUploadManager.uploadLog(context, reason, callback)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex uploadLog : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun reportRoleInfo(activity: Context, chatRoleJson: String) {
        try {
            // Three receivers in order: chat, CommonService upload, push token report. They share
            // one try block, so a failure in one skips the rest.
            SdkLoader.getChatService()?.reportRoleInfo(activity, chatRoleJson)
            mCommonService.uploadRoleInfo(activity, chatRoleJson)
            SdkLoader.getTpnsService()?.reportPushToken(activity, chatRoleJson)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex reportRoleInfo : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun onEvent(info: RoleInfo?, eventId: String, extraObj: JSONObject?) {
        try {
            Logger.debug(TAG, " begin to onEvent. eventId=$eventId")
            // Only data monitors receive this event, each with the role as JSON text and the same
            // extra object.
            dataMonitors.forEach {
                it.onEvent(JsonBuilder.toJson(info).toString(), eventId, extraObj)
            }
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex onEvent : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun userIsAllowPush(context: Context): Boolean {
        // Both notification methods go through CommonService with no try block, so exceptions
        // reach the caller.
        return mCommonService.areNotificationsEnabled(context)
    }

    override fun goToAppSystemSetting(context: Context) {
        mCommonService.openNotificationSettings(context)
    }

    override fun getResources(resources: Resources): Resources? {
        return try {
            // Any exception gives null, so callers must handle a null Resources.
            ValdaLorRegistry.getRepairedResources(resources)
        } catch (e: Exception) {
            Logger.error(TAG, "getResources err: ${e.message}")
            null
        }
    }

    override fun showAchievement(callback: ShowAchivementCallback?, gameExt: String?) {
        try {
            Logger.info(TAG, " begin to showAchievement. ShowAchievementCallback=$callback, extJsonParams=$gameExt")
            // Without a login channel, neither achievement method nor requestChallenge calls its
            // callback.
            loginChannel?.showAchievement(callback, gameExt)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex showAchievement : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun updateAchievement(info: AchivementInfo, callback: UpdateAchivementCallback?) {
        try {
            Logger.info(TAG, " begin to updateAchievement. AchievementInfo=$info, callback=$callback")
            loginChannel?.updateAchievement(info, callback)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex openLoginCode : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun requestChallenge(info: RequestChallengeInfo, callback: RequestChallengeCallback?) {
        try {
            Logger.info(TAG, " begin to requestChallenge. RequestChallengeInfo=$info, callback=$callback")
            loginChannel?.requestChallenge(info, callback)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex openLoginCode : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun isVipUser(activity: Activity, callback: GenericCallBack?) {
        try {
            // Logged under a different tag from the rest of this object.
            loginChannel?.isVipUser(activity, callback)
        } catch (e: Exception) {
            Logger.error("[CALVERO]", "Error ex  : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun getHeroAdJson(): String {
        // Only the first data monitor is asked. With no monitors the result is an empty string.
        // There is no try block, unlike getAppsflyerUid.
        return dataMonitors.firstOrNull()?.getHeroAdJson() ?: ""
    }

    override fun getDeviceId(): String {
        // Same first-monitor rule as getHeroAdJson: empty string when no monitor exists, and
        // exceptions reach the caller.
        return dataMonitors.firstOrNull()?.getDeviceId() ?: ""
    }

    override fun getAppsflyerUid(): String {
        try {
            // The first monitor's value, or an empty string when there is no monitor or the call
            // throws.
            return (dataMonitors.firstOrNull()?.getAppsflyerUid() ?: "")
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex getAppsflyerUid : ", e.toString())
            e.printStackTrace()
        }
        return ""
    }

    override fun openUserCenter(activity: Activity, gameExt: String?) {
        try {
            Logger.info(TAG, " begin to openUserCenter. activity=$activity, customParams=$gameExt")
            loginChannel?.openUserCenter(activity, gameExt)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex openUserCenter : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun openChannelWebActivity(activity: Activity, url: String, gameExt: String?) {
        try {
            Logger.info(TAG, " begin to openWebActivity. activity=$activity, customParams=$gameExt")
            // The url is handed to the login channel. openPlatWebActivity instead opens the SDK's
            // own web screen.
            loginChannel?.openChannelWebActivity(activity, url, gameExt)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex openChannelWebActivity : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun openGiftChange(activity: Activity, callback: GenericCallBack?, gameExt: String?) {
        try {
            Logger.info(TAG, "Begin to start gift change.activity=$activity")
            // activateCode is called before the screen is launched. If the activity class cannot
            // be loaded or started afterwards, that call has still happened.
            mCommonService.activateCode(callback, gameExt)
            val intent = Intent()
            intent.putExtra("customParams", gameExt)
            // The class is loaded by name at runtime. If it is absent, the general catch below
            // logs a ClassNotFoundException and nothing opens.
            intent.setClass(activity, Class.forName("com.calvero.client.ui.activecode.GiftChangeActivity"))
            activity.startActivity(intent)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex openGiftChange : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun openPlatWebActivity(context: Context, url: String, gameExt: String?) {
        Logger.info(TAG, " begin to openPlatWebActivity. url=$url")
        val intent = Intent()
        intent.putExtra("hrefUrl", url)
        intent.putExtra("customParams", gameExt)
        // Only ClassNotFoundException is caught. Any other exception from setClass or
        // startActivity reaches the caller.
        try {
            intent.setClass(context, Class.forName("com.calvero.client.ui.web.PlatWebActivity"))
            // A Context that is not an Activity is passed as is, and no new-task flag is added to
            // the intent.
            context.startActivity(intent)
        } catch (e: ClassNotFoundException) {
            Logger.error("com.calvero.client.ui.web.PlatWebActivity", " 未找到, 活动服务不可用")
        }
    }

    override fun showDoubleService(activity: Activity, gameExt: String?) {
        try {
            Logger.info(TAG, "show double service.activity=$activity")
            loginChannel?.showDoubleService(activity, gameExt)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex showDoubleService : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * 设置SDK配置，JSON格式
     *
     * @param info 配置信息
     */
    override fun setConfigProperties(info: String?) {
        try {
            // The JSON text is handed straight to ConfigProperties. A parse or apply failure is
            // only logged, and the caller is not told.
            ConfigProperties.setConfigFromJson(info)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex setConfigProperties : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * 调用支持该方法的渠道的扩展方法。
     *
     * @return 渠道的返回值，没有渠道支持该方法时返回null。
     */
    override fun callMethod(
        methodName: String,
        methodParam: Any?,
        methodCallBack: GenericCallBack?,
        extJsonParams: String?
    ): Any? {
        Logger.debug(
            TAG,
            "call method start: $methodName, callback: $methodCallBack, customInfo: $extJsonParams"
        )
        // An empty name returns null without asking any channel. So does setLoginType, so null
        // does not prove that no channel handled the call.
        return if (methodName.isEmpty()) {
            Logger.error("method name must not be empty")
            null
        } else if ("setLoginType" == methodName) {
            // 记录登录类型
            PlatInfo.funChannels = methodParam.toString()
            null
        } else {
            // Only the first channel in SdkLoader order that reports support handles the call. Its
            // return value comes back unchanged, and null comes back when no channel supports the
            // name. This branch has no try block.
            channels
                .find { it.isMethodSupported(methodName) }?.handleOpenCall(
                    methodName,
                    methodParam,
                    methodCallBack,
                    extJsonParams
                )
        }
    }

    /**
     * 根据给定的方法名称判断SDK是否支持该方法。
     *
     * @param methodName 方法名称。
     * @return 如果SDK支持给定的方法，返回`true`；否则返回`false`。
     */
    override fun isMethodSupport(methodName: String): Boolean {
        Logger.info(TAG, " begin to isMethodSupport. methodName=$methodName")
        try {
            // True when at least one channel supports the name. An exception while checking is
            // logged and gives false.
            return channels.any { it.isMethodSupported(methodName) }
        } catch (e: Exception) {
            Logger.error(TAG, "isMethodSupport", e.toString())
        }
        return false
    }

    /** 是否已进入房间 */
    override fun isRoomEntered(): Boolean {
        // False when no chat service is loaded.
        return SdkLoader.getChatService()?.isRoomEntered() ?: false
    }

    /**
     * Here and in every Int-returning chat method below, 0 is returned when SdkLoader supplies no
     * chat service. Otherwise the service's own result is returned.
     */
    override fun enterVoiceRoom(roomId: String): Int {
        return SdkLoader.getChatService()?.enterVoiceRoom(roomId) ?: 0
    }

    override fun exitVoiceRoom(voiceRoomId: String): Int {
        return SdkLoader.getChatService()?.exitVoiceRoom(voiceRoomId) ?: 0
    }

    override fun setChatActionCallback(action: ChatActionCallback?) {
        // With no chat service the callback is silently not registered.
        SdkLoader.getChatService()?.setChatActionCallback(action)
    }

    override fun setRequestPermissionCallback(action: RequestPermissionCallback?) {
        SdkLoader.getChatService()?.setRequestPermissionCallback(action)
    }

    override fun startRecordVoice(enableMicrophone: Boolean, roomId: String?, action: ChatAudioRecordCallback?): Int {
        // This overload takes a microphone flag. The next one takes an Activity and user id
        // instead. Both return 0 without a chat service.
        return SdkLoader.getChatService()?.startRecordVoice(enableMicrophone, roomId, action) ?: 0
    }

    override fun startRecordVoice(
        activity: Activity,
        roomId: String?,
        userId: String?,
        action: ChatAudioRecordCallback?
    ): Int {
        return SdkLoader.getChatService()?.startRecordVoice(activity, roomId, userId, action) ?: 0
    }

    override fun stopRecordVoice(result: RecordInfo?): Int {
        // The RecordInfo is passed through unchanged, and whether it gets filled is up to the chat
        // service.
        return SdkLoader.getChatService()?.stopRecordVoice(result) ?: 0
    }

    override fun cancelRecording(): Int {
        return SdkLoader.getChatService()?.cancelRecording() ?: 0
    }

    override fun playRecordFile(filePath: String?): Int {
        return SdkLoader.getChatService()?.playRecordFile(filePath) ?: 0
    }

    override fun stopPlayFile(): Int {
        return SdkLoader.getChatService()?.stopPlayFile() ?: 0
    }

    override fun setVoiceMicrophoneVolume(value: Int): Int {
        return SdkLoader.getChatService()?.setVoiceMicrophoneVolume(value) ?: 0
    }

    override fun getVoiceMicrophoneVolume(): Int {
        return SdkLoader.getChatService()?.getVoiceMicrophoneVolume() ?: 0
    }

    override fun setVoiceSpeakerVolume(value: Int): Int {
        return SdkLoader.getChatService()?.setVoiceSpeakerVolume(value) ?: 0
    }

    override fun getVoiceSpeakerVolume(): Int {
        return SdkLoader.getChatService()?.getVoiceSpeakerVolume() ?: 0
    }

    override fun enableSpeaker(isEnable: Boolean): Int {
        return SdkLoader.getChatService()?.enableSpeaker(isEnable) ?: 0
    }

    override fun enableMicrophone(isEnable: Boolean): Int {
        return SdkLoader.getChatService()?.enableMicrophone(isEnable) ?: 0
    }

    override fun addAudioBlackList(userId: String): Int {
        return SdkLoader.getChatService()?.addAudioBlackList(userId) ?: 0
    }

    override fun removeAudioBlackList(userId: String): Int {
        return SdkLoader.getChatService()?.removeAudioBlackList(userId) ?: 0
    }

    override fun getConfigValue(key: String, default: String?): String {
        // Unlike the one-argument getConfigValue, this returns the given default when the key is
        // absent, as decided by ConfigProperties.
        return ConfigProperties.getPropertyOrDefault(key, default)
    }

    override fun isCanShowGiftExchange(context: Context, customParams: String?): Boolean {
        // Decided by CommonService from the context and the custom parameters, with no channel
        // involved.
        return mCommonService.isGiftExchangeEnabled(context, customParams)
    }

    override fun getTEDistinctId(): String {
        try {
            // Only the first data monitor is asked. Empty string when there is none or the call
            // throws.
            return dataMonitors.firstOrNull()?.getTEDistinctId() ?: ""
        } catch (e: Exception) {
            Logger.error(TAG, "getTEDistinctId", e.toString())
        }
        return ""
    }

    override fun teEnableThirdPartySharing(ext: String?) {
        try {
            // Every data monitor gets the same ext string. The first exception stops the rest.
            dataMonitors.forEach {
                it.teEnableThirdPartySharing(ext)
            }
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex teEnableThirdPartySharing : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun saveVideoToGallery(activity: Activity, videoPath: String) {
        // Handled by VideoShareManager, not a channel, and not wrapped in a try block.
        VideoShareManager.saveVideo(activity, videoPath)
    }

    override fun shareViaChannel(activity: Activity, shareInfo: ShareInfo?, shareCallback: ShareCallBack?) {
        try {
            for (channel in channels) {
                // Channels are tried in order until one returns true. If none does, nothing else
                // happens and shareCallback is not called from here.
                if (channel.share(activity, shareInfo, shareCallback)) break
            }
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex shareViaChannel : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun shareVideoToApps(activity: Activity, shareInfo: ShareInfo, shareCallback: ShareCallBack?) {
        VideoShareManager.share(activity, shareInfo, shareCallback)
    }

    override fun loadRewardAds(activity: Activity, adId: String, showRewardCallback: IAdsLoadCallback?) {
        // With no ads service, the load callback is never invoked.
        SdkLoader.getAdsService()?.loadRewardAds(activity, adId, showRewardCallback)
    }

    override fun isRewardAdsReady(activity: Activity, adId: String): Boolean {
        // Comparing with true turns a missing ads service, a null result, into false.
        return SdkLoader.getAdsService()?.isRewardAdsReady(activity, adId) == true
    }

    override fun showRewardAds(activity: Activity, adId: String, showRewardCallback: IAdsShowRewardCallback?) {
        SdkLoader.getAdsService()?.showRewardAds(activity, adId, showRewardCallback)
    }

    override fun resetEEA() {
        // Both EEA methods do nothing when no ads service is loaded.
        SdkLoader.getAdsService()?.resetEEA()
    }

    override fun setEEATestDevice(activity: Activity, isTest: Boolean, testDeviceIds: String) {
        SdkLoader.getAdsService()?.setEEATestDevice(activity, isTest, testDeviceIds)
    }

    override fun setBdcServerBeanCallback(callback: BdcServerBeanCallback?) {
        // The monitor is looked up through ChannelUtils by the fixed key, not taken from
        // SdkLoader's list. When it is absent the callback is dropped without logging.
        ChannelUtils.getDataMonitor("bdc")?.let {
            Logger.info(TAG, "setBdcServerBeanCallback:There has bdc data channel!")
            it.setBdcServerBeanCallback(callback)
        }
    }

    override fun localPush(context: Context, localPushMessage: LocalPushMessage?) {
        // Local push and its clearing need the push service and do nothing without it.
        SdkLoader.getTpnsService()?.localPush(context, localPushMessage)
    }

    override fun clearLocalPush(context: Context) {
        SdkLoader.getTpnsService()?.clearLocalPush(context)
    }

    override fun setExitCallback(callback: ExitCallBack?) {
        try {
            // The wrapper already belongs to the login channel from onApplicationCreate, so this
            // only swaps the game's callback inside it.
            mExitCallbackWrapper.setExitCallback(callback)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex setExitCallback : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun setKickCallback(callback: KickCallback?) {
        try {
            // Same as setExitCallback: the wrapper object stays fixed and only its inner callback
            // changes.
            mKickCallbackWrapper.setKickCallback(callback)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex setKickCallback : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun setUserCallBack(callback: UserCallBack?) {
        try {
            Logger.info(TAG, " begin to setUserCallBack. userCallBack=$callback")
            // The wrapper keeps its login throttle flag, and only the game callback inside it is
            // replaced.
            userCallbackWrapper.setUserCallBack(callback)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex setUserCallBack : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun setUploadParam(prefix: String, localClearDays: Int, serverClearDays: Int) {
        try {
            // Sets the file prefix and the local and server retention day counts on the shared
            // upload manager, which uploadLog uses later.
            mUploadManager.configureLogFiles(prefix, localClearDays, serverClearDays)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex setUploadParam : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun isCanShowLoginCode(context: Context, callback: GenericCallBack?) {
        try {
            Logger.info(TAG, "is can show login code.activity=$context")
            // Without the area code of the other overload, and with exceptions caught and logged
            // instead of passed on.
            loginChannel?.isCanShowLoginCode(context, callback)
        } catch (e: Exception) {
            Logger.error(TAG, "Error ex isCanShowLoginCode : ", e.toString())
            e.printStackTrace()
        }

    }
}
