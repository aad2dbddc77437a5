/*
 * Wraps the TPNS push SDK behind ITPNS so the rest of the client can set up push, schedule or
 * clear local notifications, and report the device token. initPush must run before the others,
 * since it sets the vendor channel IDs and registers the device, which is what produces the token
 * that getPushToken and reportPushToken read back. localPush and reportPushToken both validate
 * their input first and quietly log and return on failure, so callers get no error back.
 * reportPushToken merges login state from SdkSettings, platform values from PlatInfo and caller
 * JSON into one parameter map before sending it.
 */
package com.calvero.client.tpns

import android.app.Activity
import android.content.Context
import com.calvero.client.api.entity.LocalPushMessage
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.inner.ITPNS
import com.calvero.common.network.NetworkClient
import com.calvero.common.network.NetworkConfig
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.LanguageUtil
import com.calvero.common.utils.NtLog
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGLocalMessage
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import platform.SdkSettings
import sdk.config.ParamsBuilder

/**
 * Stateless implementation; every call reads its configuration from PlatInfo, SdkSettings or the
 * SDK itself.
 */
class TpnsService : ITPNS {

    companion object {
        private const val TAG = "[TpnsService]"
    }

    /**
     * The context must be an Activity; the cast sits outside the try, so any other Context throws
     * instead of being logged.
     */
    override fun initPush(context: Context) {

        (context as Activity).runOnUiThread {
            // Any exception thrown during setup is logged and swallowed, so a bad vendor value
            // stops the rest of the setup, including registration.
            try {
                // Xiaomi channel
                XGPushConfig.setMiPushAppId(
                    context.applicationContext,
                    PlatInfo.getValue("MI_APPID")
                )
                XGPushConfig.setMiPushAppKey(
                    context.applicationContext,
                    PlatInfo.getValue("MI_APPKEY")
                )

                // OPPO channel
                XGPushConfig.setOppoPushAppId(
                    context.applicationContext,
                    PlatInfo.getValue("OPPO_APPKEY")
                )
                XGPushConfig.setOppoPushAppKey(
                    context.applicationContext,
                    PlatInfo.getValue("OPPO_APPSECRET")
                )

                // Debug logging in the SDK is switched on only when PlatInfo.isDebug is true.
                XGPushConfig.enableDebug(
                    context,
                    PlatInfo.isDebug
                ) // debug mode follows the platform setting
                XGPushConfig.resetBadgeNum(context.applicationContext)
                XGPushConfig.enableOtherPush(context.applicationContext, true) // vendor channels
                // Meizu channel
                XGPushConfig.setMzPushAppId(
                    context.applicationContext,
                    PlatInfo.getValue("MEIZU_APPID")
                )
                XGPushConfig.setMzPushAppKey(
                    context.applicationContext,
                    PlatInfo.getValue("MEIZU_APPKEY")
                )

                // Registration runs after all channel settings are applied; its outcome is only
                // logged, and nothing here retries a failure.
                XGPushManager.registerPush(
                    context.applicationContext,
                    object : XGIOperateCallback {
                        override fun onSuccess(data: Any, code: Int) {
                            NtLog.info(TAG, "registerPush success:$data", "  $code")
                        }

                        override fun onFail(
                            data: Any,
                            errorCode: Int,
                            msg: String
                        ) {
                            NtLog.error(
                                TAG,
                                "registerPush onFail:$data",
                                "  $errorCode",
                                msg
                            )
                        }
                    }
                )
            } catch (e: Exception) {
                NtLog.error(TAG, "initPush error", e.toString())
            }
        }
    }

    /**
     * A null message, or an empty title, content, date, hour or min, drops the notification
     * without telling the caller.
     */
    override fun localPush(context: Context, message: LocalPushMessage?) {
        if (null == message) {
            NtLog.error(TAG, "local msg is null!")
            return
        }
        val xgMessage = XGLocalMessage()
        var type = message.type
        // Out-of-range types fall back rather than abort, for example type 3 or 0 becomes 1.
        if (type < 1 || type > 2) {
            NtLog.warn(TAG, "type has to be 1 or 2")
            type = 1
        }
        xgMessage.type = type
        var title = message.title
        if (title.isNullOrEmpty()) {
            NtLog.error(TAG, "title is empty!")
            return
        }
        xgMessage.title = title
        var content = message.content
        if (content.isNullOrEmpty()) {
            NtLog.error(TAG, "content is empty!")
            return
        }
        xgMessage.content = content
        var date = message.date
        if (date.isNullOrEmpty()) {
            NtLog.error(TAG, "date is empty!")
            return
        }
        xgMessage.date = date
        var hour = message.hour
        if (hour.isNullOrEmpty()) {
            NtLog.error(TAG, "hour is empty!")
            return
        }
        xgMessage.hour = hour
        var min = message.min
        if (min.isNullOrEmpty()) {
            NtLog.error(TAG, "min is empty!")
            return
        }
        xgMessage.min = min
        // buildId and styleId are copied as given, with no range check.
        xgMessage.builderId = message.buildId
        var actionType = message.actionType
        // Only 1 to 4 are kept; for example actionType 7 is logged as an error but still scheduled
        // with action type 1.
        if (actionType < 1 || actionType > 4) {
            NtLog.error(TAG, "actionType not legal!")
            actionType = 1
        }
        xgMessage.action_type = actionType
        var activity = message.activity
        // Optional fields are set only when non-empty, so the SDK's own defaults stay in place
        // otherwise.
        if(!activity.isNullOrEmpty()) {
            xgMessage.activity = activity
        }
        var url = message.url
        if(!url.isNullOrEmpty()) {
            xgMessage.url = url
        }
        var intentVal = message.intent
        if(!intentVal.isNullOrEmpty()) {
            xgMessage.intent = intentVal
        }
        xgMessage.style_id = message.styleId
        var rawPath = message.rawPath
        if(!rawPath.isNullOrEmpty()) {
            xgMessage.ring_raw = rawPath
        }
        message.customContent?.let {
            xgMessage.customContent = it
        }
        // The notification is handed to the SDK only after every required field has passed its
        // check.
        XGPushManager.addLocalNotification(context, xgMessage)
    }

    override fun clearLocalPush(context: Context) {
        NtLog.debug(TAG, "clearLocalPush...")
        XGPushManager.clearLocalNotifications(context)
    }

    override fun getPushToken(context: Context): String {
        // Returns an empty string instead of null when the device has not received a token yet.
        return XGPushConfig.getToken(context) ?: ""
    }

    override fun reportPushToken(
        context: Context,
        json: String
    ) {
        // An empty token usually means registration in initPush has not succeeded, so nothing is
        // reported.
        var xgDeviceToken = XGPushConfig.getToken(context)
        if (xgDeviceToken.isNullOrEmpty()) {
            NtLog.error(
                TAG,
                "The token is null! plz check the tpns params is correct."
            )
            return
        }
        var accessId = PlatInfo.getValue("XG_ACCESS_ID")
        if (accessId.isEmpty()) {
            NtLog.error(TAG, "The accessId is null! plz check the tpns params is correct.")
            return
        }
        var params = mutableMapOf<String, Any>()
        ParamsBuilder.addChannelParams(params)
        ParamsBuilder.addDeviceParams(params)
        // The report is abandoned unless cpUid, uid and accessToken are all set, which happens
        // only after login.
        if(SdkSettings.cpUid.isEmpty() || SdkSettings.uid.isEmpty() || SdkSettings.accessToken.isEmpty()) {
            NtLog.error(TAG, "The user info is null! plz check if user login success.")
            return
        }
        ParamsBuilder.putIfNotEmpty(params, "accessToken", SdkSettings.accessToken)
        ParamsBuilder.putIfNotEmpty(params, "uid", SdkSettings.uid)
        ParamsBuilder.putIfNotEmpty(params, "cpUid", SdkSettings.cpUid)
        ParamsBuilder.putIfNotEmpty(params, "xgDeviceToken", xgDeviceToken)
        ParamsBuilder.putIfNotEmpty(params, "accessId", accessId)
        ParamsBuilder.putIfNotEmpty(params, "language", LanguageUtil.getSupportedLanguage(context))
        // The caller's JSON is merged last, so any key it shares with the entries above replaces
        // their value.
        var informerMap = JsonUtils.jsonToMap(json)
        informerMap?.let { params.putAll(it) }
        // These checks look only at key presence after the merge, so serverId, roleId and uniqueId
        // will normally come from the caller's JSON, and an empty value still passes.
        if(!params.containsKey("serverId")) {
            NtLog.error(TAG, "The serverId is null! plz check the tpns params is correct.")
            return
        }
        if (!params.containsKey("roleId")) {
            NtLog.error(TAG, "The roleId is null! plz check the tpns params is correct.")
            return
        }
        if (!params.containsKey("uniqueId")) {
            NtLog.error(TAG, "The uniqueId is null! plz check the tpns params is correct.")
            return
        }
        // Runs only once every check has passed and all entries, including the merged JSON, are in
        // the map.
        ParamsBuilder.addEncodedSign(params)
        // The callback is empty and no toast is shown, so success or failure of the report is not
        // surfaced anywhere.
        NetworkClient.request(context, "client/user/report",
            params = params,
            callback = {
            },
            showToast = false,
            baseUrlType = NetworkConfig.BaseUrlType.BASE_URL_PUSH_API)
    }
}
