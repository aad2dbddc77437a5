/*
 * Bridges the HeroSdk channel account flow into platform authentication. initAccount stores the
 * listener and registers login, logout and switch-account listeners on the HeroSdk singleton;
 * login, logout and switchAccount only start SDK flows, and their results come back through those
 * listeners. A successful channel login or switch runs requestPlatAuth, which shows a loading
 * indicator and sends the channel token, uid, username and server message to
 * AuthService.channelLogin. PlatAuthCallback then dismisses the indicator and reports the AuthInfo
 * or the error to the stored listener. getUserInfoJson and buildPlatUserInfoJson flatten the
 * current SDK user and the auth result into JSON.
 */
package com.calvero.client.account

import android.app.Activity
import com.herosdk.HeroSdk
import com.herosdk.bean.UserInfo
import com.herosdk.listener.ILoginListener
import com.herosdk.listener.ILogoutListener
import com.herosdk.listener.ISwitchAccountListener
import com.calvero.client.core.service.AuthService
import com.calvero.client.core.service.RequestCallBack
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.common.utils.Logger
import model.AuthInfo
import org.json.JSONException
import org.json.JSONObject

class AccountManager {
    /**
     * Set by initAccount and read by every SDK listener and by PlatAuthCallback; while it is null,
     * outcomes are only logged and reported to no one.
     */
    private var listener: AccountListener? = null

    /**
     * Returns null if the SDK has no current user or if any exception occurs. Null token, uid,
     * username or server message fields are left out rather than written as nulls. For example, a
     * user with only a uid and a token yields channelToken, channelUid and isFirstLogin keys.
     */
    fun getUserInfoJson(): JSONObject? {
        try {
            val u = HeroSdk.getInstance().userInfo ?: return null
            val jsonObject = JSONObject()
            u.token ?.let { jsonObject.put("channelToken", it) }
            u.uid ?.let { jsonObject.put("channelUid", it) }
            u.username ?.let { jsonObject.put("channelUserName", it) }
            u.serverMessage ?.let { jsonObject.put("channelServerMsg", it) }
            jsonObject.put("isFirstLogin", u.getIsFirstLogin())

            val extendMap = u.extendParams
            // buildExtJson returns null for a null or empty map, so no "ext" key appears in that
            // case.
            buildExtJson(extendMap)?.let {
                jsonObject.putOpt("ext", it)
            }

            return jsonObject
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Each call replaces the stored listener and re-registers all three SDK listeners. The
     * listeners capture this activity, which is later used for the loading indicator and the auth
     * request.
     */
    fun initAccount(activity: Activity, accountListener: AccountListener?) {
        Logger.info(TAG, "initAccount...")
        listener = accountListener
        // A channel login success does not reach the listener directly; onLoginSuccess fires only
        // after platform auth succeeds.
        HeroSdk.getInstance().setLoginListener(object: ILoginListener {
            override fun onSuccess(info: UserInfo?) {
                Logger.info(TAG, "Channel login success.", info?.username)
                requestPlatAuth(activity, info)
            }

            override fun onFailed(message: String?) {
                Logger.error(TAG, "Channel Login Failed!" + message)
                listener?.onLoginFailed(1100, message)
            }

            override fun onCancel() {
                Logger.warn(TAG, "Channel login cancel.")
                listener?.onLoginCancel()
            }
        })

        // Logout outcomes go straight to the listener, with no platform request in between.
        HeroSdk.getInstance().setLogoutListener(object : ILogoutListener {
            override fun onSuccess() {
                Logger.info(TAG, "Channel logout success.")
                listener?.onLogout(200, "Success.")
            }

            override fun onFailed(message: String) {
                Logger.error(TAG, "Channel logout onFailed.")
                listener?.onLogout(1300, "Logout failed")
            }
        })

        // A successful account switch runs the same platform auth as a first login, so the
        // listener receives it as onLoginSuccess.
        HeroSdk.getInstance().setSwitchAccountListener(object : ISwitchAccountListener {
            override fun onSuccess(userInfo: UserInfo) {
                Logger.info(TAG, "Channel switch account success.")
                requestPlatAuth(activity, userInfo)
            }

            override fun onFailed(message : String) {
                Logger.error(TAG, "Switch account Channel Login Failed!" + message)
                listener?.onLoginFailed(1300, message)
            }

            override fun onCancel() {
                Logger.warn(TAG, "Switch account Channel login cancel.")
                listener?.onLoginCancel()
            }
        })
    }

    /**
     * Only starts the SDK flow; the result arrives through the listeners registered in
     * initAccount.
     */
    fun login(activity : Activity) {
        HeroSdk.getInstance().login(activity)
    }

    fun logout(activity : Activity) {
        HeroSdk.getInstance().logout(activity)
    }

    /**
     * The switch is requested through the SDK's generic extension API rather than a dedicated
     * method; its result arrives through the switch-account listener.
     */
    fun switchAccount(activity : Activity) {
        HeroSdk.getInstance().callExtendApi(activity, 3)
    }

    /**
     * A null user fails at once with the same code as a channel login failure, and the loading
     * indicator is never shown.
     */
    private fun requestPlatAuth(activity: Activity, info : UserInfo?) {
        if (info == null) {
            Logger.error(TAG, "requestPlatAuth: hero user info is null.")
            listener?.onLoginFailed(1100, "Login failed")
            return
        }

        Logger.info(TAG, "Start plat auth.")
        // Every branch of PlatAuthCallback dismisses this indicator, so the indicator only closes
        // once the auth request completes through that callback.
        LoadingUtils.showLoading(activity)

        // A new AuthService is created for each request. The callback keeps the activity, this
        // manager and the SDK user so the result can be paired with the channel user.
        val authService = AuthService()
        authService.channelLogin(activity,
            5, info.token, info.uid,
            info.username, info.serverMessage, null,
            PlatAuthCallback(activity, this, info))
    }

    /**
     * Keeps the SDK user so onLoginSuccess receives both the platform AuthInfo and the channel
     * UserInfo. It reads the manager's private listener, which Kotlin permits because the class is
     * nested inside AccountManager.
     */
    class PlatAuthCallback internal constructor(private val activity: Activity,
                                                private val accountManager: AccountManager,
                                                private val info : UserInfo) : RequestCallBack {
        override fun onSuccess(transformResponse: AuthInfo, json: JSONObject?) {
            Logger.info(TAG, "Plat Login Success!")
            LoadingUtils.dismiss(activity)
            accountManager.listener?.onLoginSuccess(transformResponse, info)
        }

        override fun onFailed(code: Int, message: String) {
            Logger.error(TAG, "Plat Auth Error!" + code)
            LoadingUtils.dismiss(activity)
            accountManager.listener?.onLoginFailed(code, message)
        }
    }

    /**
     * Copies every entry as a string property. Returns null for a null or empty map, and also
     * returns null, after logging, if a put throws.
     */
    private fun buildExtJson(extMap: Map<String, String>?): JSONObject? {
        if (extMap == null || extMap.isEmpty()) {
            return null
        }
        var ext: JSONObject? = null
        try {
            val json = JSONObject()
            for ((key, value) in extMap) {
                json.put(key, value)
            }
            ext = json
        } catch (e: JSONException) {
            Logger.error(TAG, "Build plat auth info json error!", e.toString())
        }
        return ext
    }

    /**
     * Serializes the platform auth result and the SDK channel id, plus the channel user's
     * first-login flag, uid and ext when a user is given. Returns an empty string if JSON building
     * throws. With a null user, isFirstLogin and channelUid are written as empty strings, so both
     * keys are always present.
     */
    fun buildPlatUserInfoJson(transformResponse: AuthInfo, info : UserInfo?): String {
        try {
            val json = JSONObject()
            json.put("token", transformResponse.token)
            json.put("longUid", transformResponse.longUid)
            json.put("uid", transformResponse.uid)
            json.put("showName", transformResponse.showName)
            json.put("channelId", HeroSdk.getInstance().channelId)
            json.put("registerChannelId", transformResponse.registerChannelId)

            if (info != null) {
                json.put("isFirstLogin", info.getIsFirstLogin())
                json.put("channelUid", info.uid)

                buildExtJson(info.extendParams)
                val ext = buildExtJson(info.extendParams)
                if (ext != null) {
                    json.putOpt("ext", ext)
                }
            } else {
                Logger.error(TAG, "buildPlatUserInfoJson: user fino is null!!!")
                json.put("isFirstLogin", "")
                json.put("channelUid", "")
            }

            return json.toString()
        } catch (e: JSONException) {
            Logger.error(TAG, "Build plat auth info json error!", e.toString())
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Log tag shared by the class and its nested callback.
     */
    companion object {
        private const val TAG = "[Hero][AccountManager]"
    }
}
