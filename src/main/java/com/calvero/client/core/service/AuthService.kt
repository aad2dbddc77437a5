/*
 * Sends the channel login request and turns its reply into an AuthInfo. channelLogin builds the
 * parameters with buildLoginParams, posts them to function/login/enter through NetworkClient, and
 * on success hands the reply to parseAuthJson. That method fills AuthInfo, stores the token and
 * ids through saveAuthState, records the success and only then calls onSuccess. A request failure
 * passes the server's code and reason to onFailed, while a parse error or an exception raised
 * while issuing the request reports -1000 with "Client Error!".
 */
package com.calvero.client.core.service

import android.app.Activity
import android.util.Base64

import model.AuthInfo
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.LogFileUtils
import com.calvero.common.utils.Logger

import java.util.LinkedHashMap

import kotlin.jvm.JvmStatic
import kotlin.text.Charsets

import org.json.JSONException
import org.json.JSONObject

import platform.SdkSettings
import sdk.config.ParamsBuilder

/**
 * 渠道登录校验
 */
class AuthService {

    /**
     * Fills AuthInfo from the login reply and saves the login state before it reports to the
     * caller.
     */
    private fun parseAuthJson(data: JSONObject?, callBack: RequestCallBack?) {
        try {
            val authInfo = AuthInfo()
            // When data is null nothing is saved or recorded, and neither callback runs.
            if (data != null) {
                // The getInt, getLong and getString calls throw JSONException when a key is
                // missing or has the wrong type, and the catch below handles that; the optional
                // fields go through JsonUtils instead.
                authInfo.appId = data.getInt("appId")
                authInfo.createTime = data.getLong("createTime")
                authInfo.deviceId = data.getString("deviceId")
                authInfo.expireTime = data.getLong("expireTime")
                // The reply's id field becomes both AuthInfo.id and the stored access token.
                val token = data.getString("id")
                authInfo.id = token
                authInfo.newUser = JsonUtils.optBoolean(data, "newUser")
                val cpUid = data.getLong("cpUid")
                authInfo.cpUid = cpUid
                authInfo.showName = JsonUtils.optString(data, "showName")
                authInfo.registerChannelId = JsonUtils.optString(data, "registerChannelId")
                authInfo.loginBan = JsonUtils.optBoolean(data, "loginBan")
                val uid = data.getLong("uid")
                authInfo.uid = uid
                authInfo.refreshCode = data.getString("refreshCode")
                authInfo.whetherUpgrade = JsonUtils.optBoolean(data, "whetherUpgrade")
                // The auth state is saved and the success recorded before the callback runs, so
                // the caller reads the new login.
                saveAuthState(token, cpUid, uid)
                LogFileUtils.recordSuccess()

                callBack?.onSuccess(authInfo, data)
            }
        } catch (ex: JSONException) {
            Logger.error("[AuthService]transformUid parse auth JSONException, data = ${data?.toString()},JSONException $ex", ex)
            // A parse failure reports -1000 to the caller first and then records the failure with
            // the flag set to true.
            callBack?.onFailed(-1000, "Client Error!")
            LogFileUtils.recordFailure(true)
        }
    }

    /**
     * 渠道登录校验
     *
     * @param activity         上下文
     * @param loginType        登录方式
     * @param channelToken     渠道token
     * @param channelUid       渠道uid
     * @param name             昵称
     * @param extInfo          扩展信息
     * @param paramsMap        登录请求参数
     * @param callBack         成功失败回调
     */
    fun channelLogin(
        activity: Activity, loginType: Int, channelToken: String, channelUid: String,
        name: String?, extInfo: String?, paramsMap: MutableMap<String, Any>?, callBack: RequestCallBack?
    ) {
        Logger.info(TAG, "channelLoginEnter: name = ", name)
        Logger.info("${LogFileUtils.getLineInfo("as")}LA|", true)
        try {
            Logger.info("b|p|", true)
            // 统一构建 auth 请求参数（复用 ParamsBuilder）
            val map = buildLoginParams(paramsMap, loginType, channelToken, channelUid, name, extInfo)

            NetworkClient.request(
                activity,
                "function/login/enter", map, { result ->
                when (result) {
                    is ApiResult.Success -> {
                        Logger.info(TAG, "LA|req|succ", name)
                        // The success reply goes straight to parseAuthJson, which decides between
                        // onSuccess and onFailed.
                        parseAuthJson(result.data, callBack)
                    }
                    is ApiResult.Failure -> {
                        Logger.error("${TAG}LA|fail:${result.errorCode} msg:${result.reason} ")
                        // A server or network failure passes its own code and reason through
                        // unchanged and does not record a failure.
                        callBack?.onFailed(result.errorCode, result.reason)
                    }
                }
            }, true
            )
        } catch (e: Exception) {
            // This catch only covers exceptions thrown while building parameters or starting the
            // request; it reports -1000 in the same way as a parse failure.
            Logger.error("[AuthService]requestChannelLogin JSONException  ", e.toString())
            callBack?.onFailed(-1000, "Client Error!")
            e.printStackTrace()
        }
    }

    companion object {
        private const val TAG = "[AuthService]"


        /**
         * 构建登录校验所需的通用参数，复用 [ParamsBuilder]
         */
        private fun buildLoginParams(
            paramsMap: MutableMap<String, Any>?,
            loginType: Int,
            channelToken: String,
            channelUid: String,
            name: String?,
            extInfo: String?
        ): MutableMap<String, Any> {
            // Passing null starts a new insertion-ordered map; otherwise the given map is changed
            // in place and returned.
            val map = paramsMap ?: LinkedHashMap()
            ParamsBuilder.addDeviceParams(map)
            ParamsBuilder.addChannelParams(map, false)
            ParamsBuilder.addThirdParams(map, channelToken, channelUid, name)
            // The login type is written under both functionId and authType, for example 3 becomes
            // "3" under each key.
            ParamsBuilder.putIfNotEmpty(map, "functionId", loginType.toString())
            ParamsBuilder.putIfNotEmpty(map, "authType", loginType.toString())
            // extInfo is added only when it is non-null and non-empty.
            if (!extInfo.isNullOrEmpty()) {
                map["extInfo"] = extInfo
            }
            // The sign step runs last, after every other entry has been placed in the map.
            ParamsBuilder.addEncodedSign(map)
            return map
        }

        @JvmStatic
        fun encodeBase64(data: String): String {
            try {
                val encodedBytes = Base64.encode(data.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                return String(encodedBytes, Charsets.UTF_8)
            } catch (e: Exception) {
                Logger.error("gen auth info failed", e)
            }
            // Any encoding exception is logged and returns an empty string rather than
            // propagating.
            return ""
        }

        /**
         * 保存登录用户校验返回的关键字段
         */
        fun saveAuthState(accessToken: String, cpUid: Long, uid: Long) {
            // The numeric ids are stored as decimal strings, for example cpUid 123 becomes "123".
            SdkSettings.accessToken = accessToken
            SdkSettings.cpUid = cpUid.toString()
            SdkSettings.uid = uid.toString()
        }
    }
}
