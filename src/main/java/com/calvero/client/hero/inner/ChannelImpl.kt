/*
 * Adapts HeroSdk to the SdkChannel contract: lifecycle calls are forwarded to HeroSdk, and the
 * init, kick and exit listeners plus AccountManager's login events are turned into calls on the
 * inherited mUserCallBack, mKickCallback and mExitCallback. onCreate(activity, savedState) must
 * run first, since it sets mActivity, registers those listeners and installs the protocol
 * listener. After the user agrees to the protocol, HeroSdk is initialised at once, except for
 * channel ids 1 and 2, where init waits for login. A successful login stores uid and cpUid, which
 * pay needs, and logout, cancel or failure clears them.
 */
package com.calvero.client.hero.inner

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.herosdk.HeroSdk
import com.herosdk.bean.UserInfo
import com.herosdk.listener.IBrowserCallback
import com.herosdk.listener.IExitListener
import com.herosdk.listener.IInitListener
import com.herosdk.listener.IShareListener
import com.calvero.client.account.AccountListener
import com.calvero.client.account.AccountManager
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.callback.IScreenShotCallback
import com.calvero.client.api.callback.PayCallBack
import com.calvero.client.api.callback.RealNameCallback
import com.calvero.client.api.callback.ShareCallBack
import com.calvero.client.api.callback.SkuDetailCallback
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.entity.PayResult
import com.calvero.client.api.entity.RoleInfo
import com.calvero.client.api.entity.ShareInfo
import com.calvero.client.core.service.AuthService
import com.calvero.client.iap.ChannelProductCallback
import com.calvero.client.iap.ChannelProductInfo
import com.calvero.client.iap.IapManager
import com.calvero.client.inner.SdkChannel
import com.calvero.client.ui.activecode.LoginCodeManager
import com.calvero.client.ui.share.ShareChannelManager
import com.calvero.client.ui.uploadlog.UploadFileModel
import com.calvero.common.cache.ShareCacheUtils
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.Logger
import app.share.HeroShareProvider
import app.share.WechatApi
import org.json.JSONObject
import platform.SdkSettings
import sdk.loader.SdkLoader
import model.AuthInfo

class ChannelImpl : SdkChannel() {
    /**
     * Set only in onCreate(activity, savedState). Role reporting and getChannelRealNameInfo read
     * it, so calling them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mActivity: Activity

    /**
     * 平台uid
     */
    private var uid: Long = 0L

    /**
     * cpuid
     */
    private var cpUid: Long = 0L

    /**
     * Holds the JSON built by AccountManager.buildPlatUserInfoJson on login success. Only this
     * class writes it, and clearUserInfo resets it.
     */
    var platUserInfo = ""
        private set

    /**
     * Set true by initChannel just before HeroSdk.init is called. It records that init was
     * attempted, not that the init listener reported success, and login reads it to decide whether
     * to initialise again.
     */
    private var isInit = false
    /**
     * Both managers are created lazily on first use. mAccountManager is first touched by
     * initListener during onCreate.
     */
    private val mAccountManager: AccountManager by lazy { AccountManager() }
    private val mIapManager: IapManager by lazy { IapManager() }

    override val channelName: String
        get() = "hero"
    val channelSdkVersionName: String
        get() = HeroSdk.getInstance().channelSdkVersionName

    /**
     * id与渠道SDK配置的对应关系:oppo-1 vivo-2 其他无要求
     * @return SDK接入的渠道的id
     */
    val heroChannelId: Int
        get() = HeroSdk.getInstance().channelId

    /**
     * 帮助方法.
     * 获取渠道配置参数（通过合测管理中台）
     * @param paramsKey :key 如果失败，将返回""
     * @return String
     */
    fun getHeroCustomConfigParams(paramsKey: String?): String {
        // Returns whatever HeroSdk holds under the key. initChannel reads the product id and key
        // through the same call.
        return HeroSdk.getInstance().getCustomParams(paramsKey)
    }

    /**
     * 返回渠道名称
     * @return 渠道名称
     */
    val heroChannelName: String
        get() = HeroSdk.getInstance().channelName

    /**
     * 返回渠道msg信息
     * @return 渠道msg
     */
    val heroChannelMsg: String
        get() = HeroSdk.getInstance().channelMsg

    fun getCii(): Int {
        return HeroSdk.getInstance().cii
    }

    /**
     * 获取渠道的projectid
     * @param obj :Activity
     * @return String
     */
    fun getHeroProjectId(obj: Any?): String {
        // Callers must pass an Activity. Null is logged and returns "", while any other type fails
        // the cast with ClassCastException.
        if (null == obj) {
            Logger.error(TAG, "getHeroProjectId:The context can't be null!")
            return ""
        }
        return HeroSdk.getInstance().getProjectId(obj as Activity)
    }

    private fun initChannel(activity: Activity?) {
        Logger.info(TAG, "initChannel...")
        // A null or finishing activity returns before isInit is set, so a later login call retries
        // init through its !isInit branch.
        if (null == activity || activity.isFinishing) {
            Logger.error(TAG, "initChannel,activity is null.")
            return
        }
        val productId = HeroSdk.getInstance().getCustomParams(HERO_PRODUCT_ID)
        val productKey = HeroSdk.getInstance().getCustomParams(HERO_PRODUCT_KEY)
        Logger.debug(TAG, "product id = ", productId, "product key = ", productKey)
        // isInit becomes true before init runs, so login's !isInit branch never runs init again,
        // even if the init listener later reports onFailed.
        isInit = true
        HeroSdk.getInstance().init(activity, productId, productKey)
        // gameUid takes the project id read right after init.
        SdkSettings.gameUid = HeroSdk.getInstance().getProjectId(activity)
        Logger.info(TAG, "projectId = ", SdkSettings.gameUid)
    }

    private fun initListener(activity: Activity) {
        // The game receives 200 on init success and 1000 on init failure. The error text from
        // HeroSdk is not passed on.
        HeroSdk.getInstance().setInitListener(object : IInitListener {
            override fun onSuccess() {
                mUserCallBack?.onInitSuccess(200, "Success.", channelName)
            }

            override fun onFailed(error: String) {
                mUserCallBack?.onInitFail(1000, "Init failed", "")
            }
        })
        // On login success both ids are saved and the game receives a Base64 copy of platUserInfo.
        // Cancel, failure and logout each call clearUserInfo first, so pay rejects until the next
        // successful login.
        mAccountManager.initAccount(activity, object : AccountListener {
            override fun onLoginSuccess(authInfo: AuthInfo?, info: UserInfo?) {
                // A null authInfo keeps the previous ids and sends no callback to the game.
                if (null != authInfo) {
                    cpUid = authInfo.cpUid
                    uid = authInfo.uid

                    //build plat user info json string.
                    platUserInfo = mAccountManager.buildPlatUserInfoJson(authInfo, info)
                    mUserCallBack?.onLoginSuccess(
                        200,
                        AuthService.encodeBase64(platUserInfo)
                    )
                } else {
                    Logger.error(TAG, "onLoginSuccess : TransformResponse is null!")
                }
            }

            override fun onLoginCancel() {
                clearUserInfo()
                mUserCallBack?.onLoginCancel(1200, "Success.")
            }

            override fun onLoginFailed(code: Int, message: String?) {
                clearUserInfo()
                mUserCallBack?.onLoginFail(code, message ?: "", channelName)
            }

            override fun onLogout(code: Int, message: String?) {
                clearUserInfo()
                mUserCallBack?.onLogoutFinish(code, message ?: "")
            }
        })
        // Kick code 0 becomes 200 for the game. Any other code is passed through unchanged with
        // its message, and a null message becomes "".
        HeroSdk.getInstance().setKickListener { code, message ->
            if (code == 0) {
                mKickCallback?.onSuccess(200, message ?: "") //踢人成功
            } else {
                mKickCallback?.onFailed(code, message ?: "") //踢人失败
            }
        }
        // Reached only after exit() hands control to HeroSdk because the channel has its own exit
        // dialog.
        HeroSdk.getInstance().setExitListener(object : IExitListener {
            override fun onSuccess() {
                mExitCallback?.doExit()
            }

            override fun onFailed(e: String) {
                mExitCallback?.onExitFailed()
            }
        })
    }

    private fun isOppoViVo(): Boolean {
        // Channel ids 1 and 2 take the deferred path: the protocol listener only calls onAgree,
        // and login runs initChannel.
        return heroChannelId == OPPO_CHANNEL_ID || heroChannelId == VIVO_CHANNEL_ID
    }

    /**
     * 给userInfo赋空
     */
    private fun clearUserInfo() {
        // Zeroing both ids is what makes pay reject with 2110 until the next login success.
        platUserInfo = ""
        cpUid = 0L
        uid = 0L
    }

    override fun onCreate(activity: Activity, savedState: Bundle?) {
        // Calls the superclass one-argument onCreate. This class's own one-argument override below
        // is empty, so it is not what runs here.
        super.onCreate(activity)
        mActivity = activity
        // Listeners are registered before HeroSdk.onCreate is called, so the init, login, kick and
        // exit listeners are already in place when HeroSdk starts.
        initListener(activity)
        // Runs once the user agrees to the protocol. It starts push if a TPNS service is loaded,
        // then either initialises HeroSdk now or, for channel ids 1 and 2, only calls onAgree and
        // leaves init to login.
        HeroSdk.getInstance().setProtocolListener { //协议接口，协议同意以后才回调此接口
            Logger.info(TAG, "Had agree protocol.")
            SdkLoader.getTpnsService()?.initPush(
                activity
            )
            if (!isOppoViVo()) {
                initChannel(activity)
            } else {
                Logger.info(TAG, "is ov onAgree.")
                mUserCallBack?.onAgree()
            }
            // Stores the agreement flag under HeroUtil.KEY_PROTOCOL_AGREE in the sdkConfigParams
            // cache. It then fetches switch info and asks UploadFileModel, keyed by device id,
            // whether a log upload is pending.
            ShareCacheUtils.putBoolean(activity, HeroUtil.KEY_PROTOCOL_AGREE, true, "sdkConfigParams")
            HeroUtil.getSwitchInfo(activity)
            val mUploadFileModel = UploadFileModel()
            mUploadFileModel.getUserLogUploadToBeNotifiedEvent(activity, DeviceUtils.getDeviceId(activity))
        }
        HeroSdk.getInstance().onCreate(activity)
    }

    override fun onCreate(activity: Activity?) {
    }

    /**
     * Each lifecycle hook forwards to the HeroSdk method of the same name. onResume, onStop and
     * onNewIntent also call the superclass first.
     */
    override fun onStart(activity: Activity) {
        HeroSdk.getInstance().onStart(activity)
    }

    override fun onResume(activity: Activity) {
        super.onResume(activity)
        HeroSdk.getInstance().onResume(activity)
    }

    override fun onPause(activity: Activity) {
        HeroSdk.getInstance().onPause(activity)
    }

    override fun onStop(activity: Activity) {
        super.onStop(activity)
        HeroSdk.getInstance().onStop(activity)
    }

    override fun onRestart(activity: Activity) {
        HeroSdk.getInstance().onRestart(activity)
    }

    override fun onDestroy(activity: Activity) {
        HeroSdk.getInstance().onDestroy(activity)
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        super.onNewIntent(activity, intent)
        HeroSdk.getInstance().onNewIntent(activity, intent)
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        HeroSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        context: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        HeroSdk.getInstance().onRequestPermissionsResult(context, requestCode, permissions, grantResults)
    }

    override fun onSaveInstanceState(activity: Activity, outState: Bundle?) {
    }

    override fun onApplicationAttachBaseContext(context: Context) {
    }

    override fun onApplicationCreate(context: Context) {
        // Installs HeroShareProvider when the application is created, so ShareChannelManager has a
        // provider before any activity starts.
        ShareChannelManager.instance.setShareProvider(HeroShareProvider())
    }

    override fun login(activity: Activity, extraParam: String?) {
        //处理oppo、vivo
        if (isOppoViVo()) {
            // For channel ids 1 and 2, init runs on every login call, because the protocol
            // listener did not run it for them.
            initChannel(activity)
        }
        // For other channels this runs init only if no attempt was made yet, for example when the
        // protocol listener has not fired or found the activity finishing.
        if (!isInit) {
            Logger.error(TAG, "login init again.")
            initChannel(activity)
        }
        Logger.debug(TAG, "login again is init.." + isInit)
        mAccountManager.login(activity)
    }

    override fun logout(activity: Activity, extraParam: String?) {
        // The ids are cleared before the SDK logout call, so pay fails at once even before the
        // logout callback arrives.
        clearUserInfo()
        mAccountManager.logout(activity)
    }

    override fun switchAccount(activity: Activity, extraParam: String?) {
        mAccountManager.switchAccount(activity)
    }

    /**
     * 游戏内悬浮窗
     *
     * @param obj
     */
    fun showFloat(obj: Any?) {
        // showFloat, hideFloat, queryAddiction, openBBS and uploadIssues share one pattern: null
        // is logged and ignored, and anything else is cast to Activity and passed to callExtendApi
        // with a fixed code.
        if (null == obj) {
            Logger.error("The context can't be null")
            return
        }
        HeroSdk.getInstance().callExtendApi(obj as Activity, 1)
    }

    fun hideFloat(obj: Any?) {
        if (null == obj) {
            Logger.error("The context can't be null")
            return
        }
        HeroSdk.getInstance().callExtendApi(obj as Activity, 2)
    }

    override fun onRoleLevelUp(role: RoleInfo?, extra: String?) {
        super.onRoleLevelUp(role, extra)
        // Role events convert RoleInfo and extra through HeroUtil.getHeroRoleInfo and report the
        // result against mActivity, not a caller-supplied activity. The same holds for
        // onCreateRole and onEnterGame.
        val heroRoleInfo = HeroUtil.getHeroRoleInfo(role, extra)
        HeroSdk.getInstance().roleLevelUp(mActivity, heroRoleInfo)
    }

    override fun onCreateRole(role: RoleInfo?, extra: String?) {
        val heroRoleInfo = HeroUtil.getHeroRoleInfo(role, extra)
        HeroSdk.getInstance().createNewRole(mActivity, heroRoleInfo)
    }

    override fun onEnterGame(role: RoleInfo?, extra: String?) {
        val heroRoleInfo = HeroUtil.getHeroRoleInfo(role, extra)
        HeroSdk.getInstance().enterGame(mActivity, heroRoleInfo)
    }

    /**
     * Both ids must be non-zero. clearUserInfo resets them on logout, login cancel and login
     * failure, so paying after any of these fails at once with 2110 and the game trade number, or
     * "" if it has none.
     */
    override fun pay(activity: Activity, payInfo: PayInfo, mPayCallBack: PayCallBack?) {
        if (cpUid == 0L || uid == 0L) {
            Logger.error(TAG, "Not login yet!")
            mPayCallBack?.onPayFail(
                    payInfo, PayResult(2110, "Pay failed", payInfo.gameTradeNo ?: "")) //下单失败
            return
        }
        // The channel product is looked up first. Only on success is its goods id copied into
        // payInfo, the callback registered together with the product info, and the platform order
        // created with the stored cpUid and uid.
        mIapManager.getChannelGoodInfo(activity, payInfo, object : ChannelProductCallback {
            override fun onGetChannelProductInfo(channelId: Int, info: ChannelProductInfo) {
                payInfo.channelProductId = info.getChannelGoodsId()
                mIapManager.registerPayCallBack(payInfo, info, mPayCallBack)
                mIapManager.createPlatOrder(activity, "6", cpUid, uid, payInfo)
            }

            override fun onGetChannelProductFailed(channelId: Int, msg: String?) {
                //通道商品信息获取失败，直接回调支付失败
                Logger.error(TAG, "onGetChannelProductFailed:$channelId", msg)
                // A failed lookup reports the same 2110 result as the not-logged-in case, with the
                // game trade number or "".
                mPayCallBack?.onPayFail(
                        payInfo, PayResult(2110, "Pay failed", payInfo.gameTradeNo ?: ""))
            }
        })
    }

    override fun startScreenShotListener(context: Activity, callBack: IScreenShotCallback?) {
        // Each call replaces the listener set earlier. A null callBack still installs a listener,
        // and that listener does nothing.
        HeroSdk.getInstance().setScreenShotListener { path -> callBack?.onScreenShot(path) }
    }

    override fun getChannelRealNameInfo(callBack: RealNameCallback?) {
        HeroSdk.getInstance().callExtendApi(mActivity, 5)
    }

    override fun openChannelWebActivity(context: Activity, url: String, extraParam: String?) {
        super.openChannelWebActivity(context, url, extraParam)
        HeroSdk.getInstance().openUrl(context, url)
    }

    fun getChannelUserInfo(): String {
        val jsonObject: JSONObject? = mAccountManager.getUserInfoJson()
        // Returns "" when AccountManager has no user info JSON.
        return jsonObject?.toString() ?: ""
    }

    override fun isMethodSupported(name: String): Boolean {
        // These names list the extra methods a caller may dispatch to. Several are the JVM getter
        // names of properties here, such as getHeroChannelName for heroChannelName and
        // getPlatUserInfo for platUserInfo.
        return ("getHeroChannelName" == name
                || "getHeroChannelId" == name
                || "getChannelSdkVersionName" == name
                || "getHeroProjectId" == name
                || "getHeroCustomConfigParams" == name
                || "notifyHeroKickResult" == name
                || "getProtocolResult" == name
                || "getChannelUserInfo" == name
                || "getPlatUserInfo" == name
                || "hideFloat" == name
                || "showFloat" == name
                || "openFAQWeb" == name
                || "queryAddiction" == name
                || "openBBS" == name
                || "notifyChannelExit" == name
                || "getHeroChannelMsg" == name
                || "launchBarcodeScanner" == name
                || "getOAID" == name
                || "openBrowser" == name
                || "uploadIssues" == name
                || "isHeroChannelExit" == name
                || "getCii" == name
                || "launchMiniProgram" == name)
    }

    override fun bindAccount(activity: Activity, extraParam: String?) {
        HeroSdk.getInstance().callExtendApi(activity, 21)
    }

    override fun deleteAccount(activity: Activity, extraParam: String?) {
        Logger.info(TAG, "deleteAccount..")
        // A finishing or destroyed activity returns without effect. Otherwise the extend call is
        // posted to the UI thread, so it may run after this method returns.
        if (activity.isFinishing || activity.isDestroyed) {
            Logger.error(TAG, "deleteAccount activity is des!")
            return
        }
        activity.runOnUiThread { HeroSdk.getInstance().callExtendApi(activity, 18) }
    }

    override fun deleteAccount(activity: Activity, extraParam: String?, callBack: GenericCallBack?) {
        deleteAccount(activity, extraParam)
    }

    override fun isCanShowLoginCode(context: Context, callBack: GenericCallBack?) {
        LoginCodeManager().getCnLoginCodeSwitch(context, callBack)
    }

    override fun isCanShowLoginCode(activity: Context?, extraParam: String?, callBack: GenericCallBack?) {
        if (activity != null) {
            LoginCodeManager().getCnLoginCodeSwitch(activity, callBack)
        }
    }

    override fun openLoginCode(activity: Activity, callBack: GenericCallBack?, extraParam: String?) {
        // The click listener passed in logs the user out, which clears the stored ids, and then
        // reports 2110 with extraParam to callBack.
        LoginCodeManager().openLoginCode(activity, callBack, extraParam,
            DialogInterface.OnClickListener { _, _ ->
                logout(activity, extraParam)
                if (callBack != null) {
                    callBack.onGenericCallBack(2110, extraParam, "")
                }
            })
    }

    override fun share(context: Activity, shareInfo: ShareInfo?, callback: ShareCallBack?): Boolean {
        if (null == shareInfo) {
            Logger.error(TAG, "share info is null.")
            return false
        }
        //渠道分享类型，参照HeroShare里面的分享平台类型
        val channel = shareInfo.shareChannel
        // HeroUtil maps shareChannel to a HeroSdk platform and converts ShareInfo. The outcome
        // arrives later through the listener below.
        val heroSharePlatform = HeroUtil.getSharePlatform(channel)
        val heroShareInfo = HeroUtil.getHeroShareInfo(context, shareInfo)
        HeroSdk.getInstance().doShare(
            context,
            heroSharePlatform,
            heroShareInfo,
            object : IShareListener {
                override fun onShareSucceed(code: Int) {
                    if (callback != null) {
                        callback.onShareSuccess(code)
                    }
                }

                override fun onShareFailed(code: Int, err: String) {
                    if (callback != null) {
                        callback.onShareFail(code, err)
                    }
                }

                // A cancel reaches the game as onShareFail, carrying the SDK code and the text
                // "Share canceled".
                override fun onShareCancel(code: Int) {
                    if (callback != null) {
                        callback.onShareFail(code, "Share canceled")
                    }
                }
            })
        return false
    }

    fun queryAddiction(obj: Any?) {
        if (null == obj) {
            Logger.error("The context can't be null")
            return
        }
        HeroSdk.getInstance().callExtendApi(obj as Activity, 4)
    }

    fun openBBS(obj: Any?) {
        if (null == obj) {
            Logger.error("The context can't be null")
            return
        }
        HeroSdk.getInstance().callExtendApi(obj as Activity, 7)
    }

    fun uploadIssues(obj: Any?) {
        if (null == obj) {
            Logger.error("The context can't be null")
            return
        }
        HeroSdk.getInstance().callExtendApi(obj as Activity, 20)
    }

    override fun openUserCenter(activity: Activity, extraParam: String?) {
        Logger.info(TAG, "openUserCenter...")
        HeroSdk.getInstance().callExtendApi(activity, 6)
    }

    override fun exit(activity: Activity, extraParam: String?) {
        // If the channel has its own exit dialog, HeroSdk takes over and answers later through the
        // exit listener set in initListener. Otherwise onNoChannelExiter is called at once.
        val isExiterDialog: Boolean = HeroSdk.getInstance().isChannelHasExitDialog
        if (isExiterDialog) {
            HeroSdk.getInstance().exit(activity)
        } else {
            mExitCallback?.onNoChannelExiter()
        }
    }

    fun isHeroChannelExit(): Boolean {
        return HeroSdk.getInstance().isChannelHasExitDialog
    }

    fun openFAQWeb(params: Array<Any?>?, callBack: GenericCallBack?, extraParam: String?) {
        if (null == params) {
            Logger.error("The context can't be null")
            return
        }
        // Reads only params[0], which must be an Activity.
        HeroSdk.getInstance().callExtendApi(params[0] as Activity, 15)
    }

    /**
     * @param flag :200表示成功，其他表示失败
     */
    fun notifyHeroKickResult(flag: Int) {
        // The game's 200 becomes "1". Every other flag, including 0, becomes "0".
        if (flag == 200) {
            HeroSdk.getInstance().notifyKickResult("1")
        } else {
            HeroSdk.getInstance().notifyKickResult("0")
        }
    }

    /**
     * 渠道协议结果
     * @param obj :Activity
     * @return JSONObject
     */
    fun getProtocolResult(obj: Any?): JSONObject? {
        if (null == obj) {
            Logger.error(TAG, ":getProtocolResultThe context can't be null!")
            return null
        }
        return HeroSdk.getInstance().getProtocolResult(obj as Activity)
    }

    fun notifyChannelExit(obj: Any?) {
        // obj must be a non-null Activity. Unlike exit(), this calls HeroSdk.exit without checking
        // isChannelHasExitDialog.
        HeroSdk.getInstance().exit(obj as Activity)
    }

    fun launchBarcodeScanner(`object`: Array<Any?>?, callBack: GenericCallBack?, channelId: String?) {
        if (null == `object`) {
            Logger.error(TAG, "The context can not be null!")
            return
        }
        val obj = `object`[0]
        // The safe cast means a first element that is null or not an Activity does nothing and
        // gives no log.
        val activity = obj as? Activity
        if (activity != null) {
            HeroSdk.getInstance().launchBarcodeScanner(activity, channelId)
        }
    }

    fun getOAID(obj: Any?, callback: GenericCallBack?, extraParam: String?) {
        if (null == obj) {
            Logger.error(TAG, "getOAID The context can't be null!")
        }
        val activity = obj as? Activity
        if (activity == null) {
            return
        }
        // The OAID arrives asynchronously through the lambda and is passed to callback with code
        // 200 and extraParam.
        HeroSdk.getInstance().getOAID(
            activity
        ) { oaid ->
            Logger.info(TAG, "bdcsdk" + "====" + "need" + "====" + "oaid" + "====：" + oaid)
            callback?.onGenericCallBack(200, extraParam, oaid)
        }
    }

    fun launchMiniProgram(params: Array<Any?>?, callBack: GenericCallBack?, extraParam: String?) {
        if (null == params) {
            Logger.error("The params can't be null")
            return
        }
        try {
            // params[0] must be a Context and params[1] must be non-null. A failed cast, a null or
            // an index error is caught and only logged.
            WechatApi.openMiniProgram(params[0] as Context, params[1]!!.toString())
        } catch (e: Exception) {
            Logger.error(TAG, "launchMiniProgram:" + e.message)
        }
    }

    fun openBrowser(params: Array<Any?>?, callback: GenericCallBack?, extraParam: String?) {
        if (null == params) {
            Logger.error("The context can't be null")
            return
        }
        // Needs at least two elements: params[0] an Activity and params[1] a non-empty web id. An
        // array of one element returns here, before any index is read.
        if (params.size < 2) {
            Logger.error("The params is illegal")
            return
        }
        if (TextUtils.isEmpty(params[1]!!.toString())) {
            Logger.error("The webId is null")
            return
        }
        HeroSdk.getInstance().openBrowser(params[0] as Activity, params[1].toString(),
            object : IBrowserCallback {
                // Success reports 200 with extraParam and the web id.
                override fun onSuccess(webId: String) {
                    if (callback != null) {
                        callback.onGenericCallBack(200, extraParam, webId)
                    }
                }

                override fun onFailed(webId: String, error: String) {
                    if (callback != null) {
                        // Failure reports 300, with the web id in the extraParam position and the
                        // error text as the result.
                        callback.onGenericCallBack(300, webId, error)
                    }
                }
            })
    }

    override fun querySkuDetails(
        activity: Activity,
        subProductId: List<String>,
        extraJson: String?,
        channelProductId: String?,
        callback: SkuDetailCallback?
    ) {
        Logger.info(TAG, "querySkuDetails...")
    }

    companion object {
        private const val TAG = "[ChannelImpl][hero]"
        /**
         * Keys looked up in the HeroSdk custom params by initChannel. The values they return are
         * the product id and key passed to HeroSdk.init.
         */
        private const val HERO_PRODUCT_ID = "_hu_pid_"
        private const val HERO_PRODUCT_KEY = "_hu_pk_"
        /**
         * Ids compared with heroChannelId in isOppoViVo to choose deferred initialisation.
         */
        private const val OPPO_CHANNEL_ID = 1
        private const val VIVO_CHANNEL_ID = 2
    }
}
