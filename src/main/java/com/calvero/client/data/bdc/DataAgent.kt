/*
 * Connects the host SDK's lifecycle, login, payment and game-event callbacks to RecordSDK, so that
 * a single agent reports analytics for the app. RecordSDK is set up once on the UI thread, using
 * the Activity saved in onCreate. The setup is started by init success, init failure or user
 * agreement. Events arrive as JSON, which reportBdcWithDeviceId parses and tops up with device_id
 * and user_id before recording. After setup succeeds, getServerData registers a listener that
 * passes each server bean to the callback given through setBdcServerBeanCallback. Channel and
 * order fields are taken from different sources depending on PlatInfo.isCn.
 */
package com.calvero.client.data.bdc

import android.app.Activity
import android.os.Bundle
import com.calvero.client.api.CALVERO
import com.calvero.client.api.callback.BdcServerBeanCallback
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.inner.DataMonitor
import com.calvero.common.utils.DateTimeUtils
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.Logger
import com.yingxiong.common.ConfigSDK
import com.yingxiong.recordsdk.RecordSDK
import com.yingxiong.until.getreflex.BdcsdkReflex
import org.json.JSONObject
import platform.PlatUtil
import platform.SdkSettings

class DataAgent : DataMonitor {

    /**
     * Set only by onCreate. While it is null, initBdcOnUiThread does nothing, so RecordSDK stays
     * uninitialised until a later trigger arrives after onCreate.
     */
    private var mActivity: Activity? = null

    /**
     * Receives server bean JSON from getServerData. While it is null, server data is dropped.
     */
    private var mBdcServerCallback: BdcServerBeanCallback? = null

    /**
     * Written at the end of initBdc so that later triggers skip setup. Every initBdc call is
     * posted through runOnUiThread, so the check and the set both run on the UI thread.
     */
    @Volatile
    private var isInit = false

    /**
     * 获取uid
     */
    private val userId: String
        get() {
            // Mainland builds read the user id through the reflex helper, and all other builds use
            // the CP uid from SdkSettings.
            var uid = if (PlatInfo.isCn) {
                BdcsdkReflex.getInstance().usdkUserId
            } else {
                SdkSettings.cpUid
            }

            // Ensures every reported user_id is a non-empty string, falling back to "0".
            if (uid.isNullOrEmpty()) {
                uid = "0"
            }
            return uid
        }

    /**
     * Maps null or "" to "0" and returns any other string unchanged, so "12" stays "12".
     */
    private fun getValueByDefault(str: String?): String {
        return if (str.isNullOrEmpty()) "0" else str
    }

    /**
     * Failure starts RecordSDK too, so analytics run whatever the host init result is.
     */
    override fun onInitSuccess(code: Int, msg: String?, ext: String?) {
        Logger.info(TAG, "onInitSuccess...")

        // init BDC SDK
        initBdcOnUiThread()
    }

    override fun onInitFail(code: Int, msg: String?, ext: String?) {
        Logger.info(TAG, "onInitFail...")

        // init BDC SDK
        initBdcOnUiThread()
    }

    override fun onLoginSuccess(code: Int, msg: String?) {
        // Pushes the ads JSON to RecordSDK only when it is non-empty.
        val adsJson = BdcsdkReflex.getInstance().usdkAdsJson

        if (!adsJson.isNullOrEmpty()) {
            Logger.debug(TAG, "usdkAdsJson", adsJson)
            RecordSDK.getInstance().updataAdsJson(adsJson)
        }
    }

    override fun onLoginFail(code: Int, msg: String?, ext: String?) {
    }

    override fun onLoginCancel(code: Int, msg: String?) {
    }

    override fun onCreate(activity: Activity, extra: Bundle?) {
        mActivity = activity
    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        // Only the request code is forwarded. Permissions and grant results are not passed on.
        RecordSDK.getInstance().onRequestPermissionsResult(requestCode)
    }

    override fun onPause(activity: Activity) {
        RecordSDK.getInstance().onPause()
    }

    override fun onResume(activity: Activity) {
        RecordSDK.getInstance().onResume()
    }

    /**
     * A third init trigger. Repeats are absorbed by the isInit guard.
     */
    override fun onAgree() {
        Logger.info(TAG, "onAgree...")
        initBdcOnUiThread()
    }

    override fun onChargeRequest(
        orderId: String?,
        productName: String?,
        price: Double,
        currencyName: String?,
        virtualCurrency: Double,
        ext: String?,
    ) {
    }

    /**
     * Reports a create_order event with id 20011. A null paymentInfo still sends the event, with
     * empty strings for every payment field.
     */
    override fun onChargeRequest(paymentInfo: PayInfo?) {
        Logger.info(TAG, "onChargeRequest...")

        val ext = JSONObject()

        JsonUtils.putString(ext, "event_id", "20011")
        JsonUtils.putString(ext, "event_name", "create_order")

        // Mainland builds report the channel product id and plat trade number, and other builds
        // report the product id and game trade number.
        if (PlatInfo.isCn) {
            JsonUtils.putString(ext, "product_id", paymentInfo?.channelProductId ?: "")
            JsonUtils.putString(ext, "game_order_id", paymentInfo?.platTradeNo ?: "")
        } else {
            JsonUtils.putString(ext, "product_id", paymentInfo?.productId ?: "")
            JsonUtils.putString(ext, "game_order_id", paymentInfo?.gameTradeNo ?: "")
        }

        JsonUtils.putString(ext, "product_type", paymentInfo?.productType ?: "")
        JsonUtils.putString(ext, "order_create_time", DateTimeUtils.currentTimeMillis().toString())

        JsonUtils.putString(ext, "server_id", paymentInfo?.serverId ?: "")
        JsonUtils.putString(ext, "role_id", paymentInfo?.roleId ?: "")
        JsonUtils.putString(ext, "role_key", paymentInfo?.roleKey ?: "")

        // device_id and user_id are added there, not here.
        reportBdcWithDeviceId(ext.toString())
    }

    override fun onPayFinish(paymentInfo: PayInfo?) {
        // Unlike onChargeRequest, a null payment reports nothing.
        paymentInfo ?: return
        Logger.info(TAG, "onPayFinish...")
        try {
            val ext = JSONObject()
            JsonUtils.putString(ext, "event_id", "20015")
            JsonUtils.putString(ext, "event_name", "ChargeInfo")
            JsonUtils.putString(ext, "open_id", userId)
            JsonUtils.putString(ext, "server_id", paymentInfo.serverId)
            JsonUtils.putString(ext, "role_id", paymentInfo.roleId)
            JsonUtils.putString(ext, "role_key", paymentInfo.roleKey)
            // The order fields map differently by region. On mainland builds order_id is
            // channelTradeNo and game_order_id is platTradeNo. Elsewhere platTradeNo becomes
            // order_id and gameTradeNo becomes game_order_id.
            if (PlatInfo.isCn) {
                JsonUtils.putString(ext, "game_order_id", paymentInfo.platTradeNo)
                JsonUtils.putString(ext, "order_id", paymentInfo.channelTradeNo)
                JsonUtils.putString(ext, "product_id", paymentInfo.channelProductId)
            } else {
                JsonUtils.putString(ext, "order_id", paymentInfo.platTradeNo)
                JsonUtils.putString(ext, "product_id", paymentInfo.productId)
                JsonUtils.putString(ext, "game_order_id", paymentInfo.gameTradeNo)
            }
            JsonUtils.putString(ext, "product_type", paymentInfo.productType)
            JsonUtils.putString(ext, "amount", paymentInfo.payAmount.toString())
            JsonUtils.putString(ext, "unit", PlatUtil.resolveCurrency(paymentInfo.currencyName))
            // pay_time and get_time are stored as JSON numbers rather than strings, each read from
            // the clock separately.
            ext.put(
                "pay_time",
                DateTimeUtils.currentTimeMillis(),
            )
            ext.put("get_time", DateTimeUtils.currentTimeMillis())
            ext.put("total_charge", getValueByDefault(paymentInfo.totalAmount.toString()))
            JsonUtils.putString(ext, "role_name", paymentInfo.roleName)
            JsonUtils.putString(ext, "role_level", paymentInfo.roleLevel)
            JsonUtils.putString(ext, "vip_level", getValueByDefault(paymentInfo.roleVipLevel))
            // getValueByDefault("") always gives "0", so these three fields are always "0".
            JsonUtils.putString(ext, "extra_get1", getValueByDefault(""))
            JsonUtils.putString(ext, "extra_get2", getValueByDefault(""))
            JsonUtils.putString(ext, "money_type", getValueByDefault(""))
            JsonUtils.putString(ext, "payment_method", "1")

            reportBdcWithDeviceId(ext.toString())
        } catch (e: Exception) {
            // Any failure while building the event is logged and the event is dropped.
            Logger.error(TAG, "onPayFinish exp :" + e.message)
        }
    }

    override fun onPayFinish(paymentInfo: String?) {
    }

    override fun onCreateRole(roleId: String?, ext: String?) {
        // The caller's ext must already carry an event_id, or reportBdcWithDeviceId drops it. The
        // same holds for the next three pass-through methods.
        reportBdcWithDeviceId(ext)
    }

    override fun onEnterGame(roleId: String?, ext: String?) {
        reportBdcWithDeviceId(ext)
    }

    override fun onNewUserMission(missionId: String?, ext: String?) {
        reportBdcWithDeviceId(ext)
    }

    override fun onEvent(eventId: String?, jsonExt: String?) {
        reportBdcWithDeviceId(jsonExt)
    }

    /**
     * Sends directly to RecordSDK without adding device_id or user_id. eventName is written as
     * event_id, and nothing is sent when ext or eventName is null or empty.
     */
    override fun onEvent(eventId: String?, eventName: String?, ext: JSONObject?) {
        if (ext == null) return
        try {
            // 第二个参数作为 event_id 写入
            if (eventName.isNullOrEmpty()) return

            ext.put("event_id", eventName)
            RecordSDK.getInstance().toRecordActionByJson(ext.toString())
        } catch (e: Exception) {
            Logger.error("[CALVERO]", "Error ex  : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun onVirtualCurrencyConsume(
        itemId: String?,
        consumeType: String?,
        amount: Int,
        ext1: String?,
        jsonExt: String?,
    ) {
    }

    override fun onRoleLevelUp(roleId: String?, ext: String?) {
    }

    /**
     * Forwards only when the list contains "bdc", routing through the String overload of onEvent.
     */
    override fun onEventByNeedChannel(channel: List<String>?, eventId: String?, jsonExt: String?) {
        if (channel == null) {
            Logger.error(TAG, "The need data channel can NOT be null.")
            return
        }

        if (channel.contains("bdc")) {
            onEvent(eventId, jsonExt)
        }
    }

    override fun getDeviceId(): String? {
        return ConfigSDK.instance().getDeviceId()
    }

    override fun getHeroAdJson(): String? {
        return ConfigSDK.instance().getAdsJson()
    }

    override fun setBdcServerBeanCallback(callback: BdcServerBeanCallback?) {
        mBdcServerCallback = callback
    }

    /**
     * 在UI线程初始化 BDC SDK
     */
    private fun initBdcOnUiThread() {
        try {
            // Copies the field into a local so the posted lambda keeps a fixed non-null Activity.
            val runningBdcActivity = mActivity
            runningBdcActivity?.runOnUiThread {
                initBdc(runningBdcActivity)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Logger.error(TAG, "initBdc error...")
        }
    }

    /**
     * 初始化 BDC SDK（只初始化一次）
     */
    private fun initBdc(activity: Activity) {
        // Makes repeated triggers (init success or failure, agree) harmless.
        if (isInit) {
            Logger.warn(TAG, "is already init.")
            return
        }

        // 设置bdasdk初始化结果回调
        RecordSDK.getInstance().setOnInitListener(object : RecordSDK.OnInitListener {
            override fun onSuccess() {
                Logger.info(TAG, "bdc sdk init success.")
                getServerData()
            }

            override fun onFail(what: String) {
                Logger.error(TAG, "bdc sdk init failed")
            }
        })

        // 初始化bdasdk
        val bdcChannelName: String?
        val bdcChannelId: String?

        if (PlatInfo.isCn) {
            // Mainland builds take the channel name and id from the reflex helper, and other
            // builds read the bdcChannelName and bdcChannelId config keys.
            bdcChannelName = BdcsdkReflex.getInstance().usdkChannelName
            bdcChannelId = BdcsdkReflex.getInstance().usdkChannelId
        } else {
            bdcChannelName =
                CALVERO.instance.getConfigValue("bdcChannelName")
            bdcChannelId = CALVERO.instance.getConfigValue("bdcChannelId")
        }

        val bdcAppChannelId =
            BdcsdkReflex.getInstance().getUsdkAppChannelId(activity)
        Logger.info(
            TAG,
            "getHeroChannelName =",
            bdcChannelName,
            "getHeroChannelId = ",
            bdcChannelId,
            "getUsdkAppChannelId =",
            bdcAppChannelId,
        )

        RecordSDK.getInstance().init(activity, bdcChannelName, bdcChannelId, bdcAppChannelId)
        // Set right after init returns, not in onSuccess, so a later trigger does not retry even
        // if onFail is reported.
        isInit = true
        Logger.info(TAG, "initBdc...")
    }

    /**
     * 上报数据
     * @param jsonStr 要上报的json字符串
     */
    private fun reportBdcWithDeviceId(jsonStr: String?) {
        try {
            val jsonObject: JSONObject?
            if (jsonStr.isNullOrEmpty()) {
                Logger.error(TAG, "reportBdcWithDeviceId ext is null or empty!")
                return
            }

            // Malformed JSON throws here and is caught below, dropping the event.
            jsonObject = JSONObject(jsonStr)
            // 检测id是否为空
            val eventId = JsonUtils.optString(jsonObject, "event_id")
            // Events without a usable event_id are rejected before any field is added.
            if (eventId.isEmpty()) {
                Logger.error(TAG, "event id is empty!")
                return
            }

            // Overwrites any device_id the caller supplied.
            jsonObject.put("device_id", ConfigSDK.instance().getDeviceId())

            // ads_json is refreshed only when the caller included the key. The value becomes the
            // current ads JSON, or "0" when that is empty.
            if (jsonObject.has("ads_json")) {
                jsonObject.put("ads_json", getValueByDefault(BdcsdkReflex.getInstance().usdkAdsJson))
            }

            // Overwrites any user_id from the caller with the resolved uid or "0".
            jsonObject.put("user_id", userId)
            RecordSDK.getInstance().toRecordActionByJson(jsonObject.toString())
        } catch (e: Exception) {
            Logger.error("[CALVERO]", "Error ex  : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Asks the host for the hero channel message. A non-String or null result returns "0". A
     * String is pushed to RecordSDK even when empty, and "" is returned as "0".
     */
    fun getAdsJson(): String {
        var channelMsg: String? = null
        val result: Any? = CALVERO.instance.callMethod("getHeroChannelMsg", null, null, null)
        if (result is String) {
            channelMsg = result
        }
        if (channelMsg != null) {
            Logger.debug(TAG, "getHeroChannelMsg", channelMsg)
            RecordSDK.getInstance().updataAdsJson(channelMsg)
            return if (channelMsg.isEmpty()) "0" else channelMsg
        }
        return "0"
    }

    /**
     * Called only from RecordSDK's init success. Each server bean is forwarded as its string form,
     * and if that step throws, the callback receives "" instead.
     */
    fun getServerData() {
        RecordSDK.getInstance().setOnServerBeanListener { jsonServerBean ->
            Logger.info(TAG, "getServerData: get server bean success.")
            try {
                Logger.debug(TAG, "getServerData:", jsonServerBean.toString())
                mBdcServerCallback?.onChange(jsonServerBean.toString())
            } catch (e: Exception) {
                Logger.error(TAG, "getServerData error.")
                mBdcServerCallback?.onChange("")
            }
        }
    }

    companion object {
        private const val TAG = "[DataAgent][bdc]"
    }
}
