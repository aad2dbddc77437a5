package com.calvero.client.core.service

import android.app.Activity
import android.content.Context
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.entity.CbtActivityInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.activecode.LoginCodeCallbackHolder
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.ui.ToastUtils
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.LanguageUtil
import com.calvero.common.utils.NtLog
import com.calvero.common.utils.PrefsObjectStore
import com.calvero.common.utils.SdkInitializer
import com.calvero.common.utils.SignUtil
import com.calvero.common.utils.UrlUtils
import sdk.config.ConfigResolver
import sdk.config.ParamsBuilder
import sdk.config.SwitchParser
import org.json.JSONObject
import platform.SdkSettings

/**
 * Groups backend requests that build parameter maps, sign them and report results through
 * callbacks or lambdas. It keeps no state of its own beyond constants and reads login data from
 * SdkSettings when a method runs.
 */
class CommonService {
    
    companion object {
        private const val TAG = "[CommonService]"
        /**
         * Key names that uploadRoleInfo uses to rename a zone id into an area id.
         */
        private const val AREA_ID_KEY = "areaId"
        private const val ZONE_ID_KEY = "zoneId"
    }
    
    fun openNotificationSettings(context: Context) {
        SdkInitializer.openNotificationSettings(context)
    }

    /**
     * Looks up switchName in the pay-channel switch map and passes switchInfo.autoLogin as the
     * third argument to ConfigResolver.getBoolean.
     */
    fun isGiftExchangeEnabled(context: Context, switchName: String?): Boolean {
        val switchInfo = ConfigResolver.getSwitchInfo(context)
        return ConfigResolver.getBoolean(switchInfo.payChannelSwitches, switchName, switchInfo.autoLogin)
    }

    /**
     * Same lookup as isGiftExchangeEnabled, but it reads loginSwitches and passes payEnabled as
     * the third argument.
     */
    fun isNetMonitorEnabled(context: Context, switchName: String?): Boolean {
        val switchInfo = ConfigResolver.getSwitchInfo(context)
        return ConfigResolver.getBoolean(switchInfo.loginSwitches, switchName, switchInfo.payEnabled)
    }
    
    fun requestAppInfo(context: Context, callback: ConfigCallBack?) {
        val params = mutableMapOf<String, Any?>()
        ParamsBuilder.addChannelParams(params, false)
        // addSign is called last, so it gets the map with the channel parameters already in it.
        ParamsBuilder.addSign(params)
        NetworkClient.request(context, "uout/appExt/getAppExtInfo", params) { result ->
            if (result is ApiResult.Success) {
                val configInfo = SwitchParser.parseConfigInfo(result.data)
                // The parsed config is saved before the callback runs, so code inside
                // onConfigResult can already read it back from the store.
                PrefsObjectStore.saveObject(context.applicationContext, configInfo, "ntAppExtInfo", "sdkConfigParams")
                callback?.onConfigResult(200, configInfo)
            }
            // Failures are ignored
        }
    }
    
    /**
     * Parses customParams into a map, then adds login, channel, device and language fields and
     * signs the result. Keys added later overwrite parsed ones, so a "uid" inside customParams is
     * replaced by SdkSettings.uid.
     */
    fun requestLoginCode(context: Context, customParams: String?, callback: (ApiResult<JSONObject>) -> Unit) {
        val params = JsonUtils.jsonToMap(customParams)
        if (params == null) {
            // The toast shows only for an Activity context. A null role map sends no request and
            // never calls the callback.
            ToastUtils.showNormalToast(context as? Activity, RUtil.getString(context, "string_third_pay_no_role_tip"))
            return
        }
        params["uid"] = SdkSettings.uid
        params["accessToken"] = SdkSettings.accessToken
        ParamsBuilder.addChannelParams(params)
        ParamsBuilder.addDeviceParams(params)
        ParamsBuilder.putIfNotEmpty(params, "language", LanguageUtil.getSupportedLanguage(context))
        // The sign is generated from the map before "sign" is put into it, so the signature does
        // not cover itself. Only the URL-encoded form is sent.
        params["sign"] = UrlUtils.urlEncode(SignUtil.generateSign(params))
        NetworkClient.requestWithFlag(context, "uout/third/pay/user/login/code", params, callback, true)
    }

    fun getSwitchInfo(context: Context, switchId: String, result: (ApiResult<JSONObject>) -> Unit) {
        val params = mutableMapOf<String, Any?>()
        ParamsBuilder.addDeviceParams(params)
        ParamsBuilder.addChannelParams(params, false)
        // switchId is put in before addSign, so the signing step sees it.
        params["switchId"] = switchId
        ParamsBuilder.addSign(params)
        NetworkClient.request(context, "uout/info/get/switchInfo/v2", params, result)
    }

    /**
     * Sends no request. It only stores the callback under the token in LoginCodeCallbackHolder.
     */
    fun activateCode(callback: GenericCallBack?, token: String?) {
        LoginCodeCallbackHolder.setCallbackWithKey(callback, token)
    }
    
    fun checkTokenValid(context: Context, callback: GenericCallBack?) {
        val params = mutableMapOf<String, Any?>()
        val uid = SdkSettings.uid
        val accessToken = SdkSettings.accessToken
        
        // A missing login returns the same 9999/false result as a server failure, so the callback
        // cannot tell the two apart. The message argument is empty in every outcome.
        if (uid.isNullOrEmpty() || accessToken.isNullOrEmpty()) {
            NtLog.error(TAG, "The user info is null! plz check if user login success.")
            callback?.onGenericCallBack(9999, "", false)
            return
        }
        
        ParamsBuilder.putIfNotEmpty(params, "accessToken", accessToken)
        ParamsBuilder.putIfNotEmpty(params, "uid", uid)
        ParamsBuilder.addChannelParams(params)
        ParamsBuilder.addSign(params)
        
        NetworkClient.request(context, "uout/common/token/check", params) { result ->
            when (result) {
                is ApiResult.Success -> {
                    callback?.onGenericCallBack(200, "", true)
                }
                is ApiResult.Failure -> {
                    callback?.onGenericCallBack(9999, "", false)
                }
            }
        }
    }
    
    /**
     * Sends the report and does not wait for a result, because the response lambda is empty.
     * Callers get no success or failure signal.
     */
    fun uploadRoleInfo(activity: Context, json: String) {
        NtLog.info(TAG, "start uploadRoleInfo")
        NtLog.debug(TAG, "uploadRoleInfo json is ", json)
        val mustParams = mutableMapOf<String, Any?>()
        ParamsBuilder.addDeviceParams(mustParams)
        ParamsBuilder.addChannelParams(mustParams)
        
        // Runs after the device and channel parameters are built. If cpUid, uid or accessToken is
        // empty, it logs the problem and sends nothing.
        if (SdkSettings.cpUid.isEmpty() || SdkSettings.uid.isEmpty() || SdkSettings.accessToken.isEmpty()) {
            NtLog.error(TAG, "The user info is null! plz check if user login success.")
            return
        }
        
        ParamsBuilder.addTokenParams(mustParams, SdkSettings.accessToken, SdkSettings.uid)
        ParamsBuilder.putIfNotEmpty(mustParams, "cpUid", SdkSettings.cpUid)
        
        val roleInfoParams = JsonUtils.jsonToMap(json)
        if (!roleInfoParams.isNullOrEmpty()) {
            // putAll runs after the login fields, so a role JSON that contains cpUid replaces the
            // value taken from SdkSettings.
            mustParams.putAll(roleInfoParams)
            // zoneId is renamed only when areaId is missing. For example, {"zoneId":"5"} is sent
            // as areaId=5 with no zoneId, while {"areaId":"1","zoneId":"5"} keeps both keys
            // unchanged.
            if (!mustParams.containsKey(AREA_ID_KEY) && mustParams.containsKey(ZONE_ID_KEY)) {
                mustParams[AREA_ID_KEY] = roleInfoParams[ZONE_ID_KEY]
                mustParams.remove(ZONE_ID_KEY)
            }
        }
        
        // Signing comes after all role fields are merged and renamed, so the signature covers the
        // final map.
        ParamsBuilder.addEncodedSign(mustParams)
        
        NetworkClient.requestWithFlag(activity, "uout/info/report/role", mustParams) { }
    }
    
    /**
     * activityCode is not sent to the server. It is only passed back as the callback's second
     * argument.
     */
    fun getCbtActivityInfo(context: Context, activityCode: String?, callback: GenericCallBack?) {
        val params = mutableMapOf<String, Any?>()
        ParamsBuilder.addDeviceParams(params)
        ParamsBuilder.addChannelParams(params)
        ParamsBuilder.addTokenParams(params, SdkSettings.accessToken, SdkSettings.uid)
        ParamsBuilder.addSign(params)
        
        NetworkClient.request(context, "uout/cbt/getUserCode", params) { result ->
            when (result) {
                is ApiResult.Success -> {
                    // On success the code passed to the callback is always 200, together with the
                    // parsed info.
                    val cbtInfo = SwitchParser.parseCbtActivityInfo(result.data)
                    callback?.onGenericCallBack(200, activityCode, cbtInfo)
                }
                is ApiResult.Failure -> {
                    // On failure the callback still gets a non-null info with an empty code, zero
                    // amount and the current uid.
                    val cbtInfo = CbtActivityInfo().apply {
                        code = ""
                        amount = 0.0
                        uid = SdkSettings.uid
                    }
                    // Error code -4 is reported as 2110. Any other failure code is passed through
                    // as is, so errorCode 500 reaches the callback as 500.
                    if (result.errorCode == -4) {
                        callback?.onGenericCallBack(2110, activityCode, cbtInfo)
                    } else {
                        callback?.onGenericCallBack(result.errorCode, activityCode, cbtInfo)
                    }
                }
            }
        }
    }
    
    /**
     * Delegates to SdkInitializer. openNotificationSettings is the matching call that opens the
     * settings screen.
     */
    fun areNotificationsEnabled(context: Context): Boolean = SdkInitializer.areNotificationsEnabled(context)
}
