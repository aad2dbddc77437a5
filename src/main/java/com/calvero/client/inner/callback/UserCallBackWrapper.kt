/*
 * Relays SDK user events (agreement, init, login, logout) first to each data monitor from
 * SdkLoader and then to the game's callback. Each event runs the monitor loop and the game call in
 * separate try blocks. A throwing monitor skips the monitors after it, but the game callback still
 * runs. An init result that arrives before the game registers is held in initResult and replayed
 * by setUserCallBack. Logout clears the token and user ids held in SdkSettings.
 */
package com.calvero.client.inner.callback

import android.util.Base64
import com.calvero.client.api.callback.UserCallBack
import com.calvero.client.inner.DataMonitor
import com.calvero.common.utils.Logger
import org.json.JSONException
import org.json.JSONObject
import platform.SdkSettings
import sdk.loader.SdkLoader

open class UserCallBackWrapper: UserCallBack {

    /**
     * Stays null until setUserCallBack runs; while null, login and logout events reach only the
     * monitors and are not stored for later.
     */
    private var gameCallback: UserCallBack? = null
    /**
     * Set only when an init event arrives with no game callback; a second such event overwrites
     * the first.
     */
    private var initResult: PlatSdkInitResult? = null

    /**
     * Starts true; this class sets it false on login cancel or failure and never sets it back to
     * true.
     */
    var isLoginTimeCount: Boolean = true

    private val UNKNOWN_EXCEPTION_MSG = "catch unexpected exception"

    /**
     * The getter calls SdkLoader on every access, so each event iterates the list current at that
     * moment.
     */
    private val dataMonitors: List<DataMonitor>
        get() = SdkLoader.getDataMonitors()

    /**
     * 解析登录信息, 获取用户token
     */
    private fun parseAuthInfo(authInfo: String) {
        // This is preset so a JSON parse failure leaves the literal string "null" as the access token.
        SdkSettings.accessToken = "null"

        try {
            // 解析authInfo的base64数据
            val decoded = Base64.decode(authInfo, Base64.NO_WRAP)
            val decodeStr = String(decoded)

            val json = JSONObject(decodeStr)
            // optString gives an empty string when "token" is absent, so a valid JSON without it
            // stores "" rather than "null".
            val accessToken = json.optString("token")

            SdkSettings.accessToken = accessToken
        } catch (e: JSONException) {
            Logger.error("parse authInfo failed.${e.message}")
        }
    }

    /**
     * Goes only to the monitors; the game callback has no agreement event.
     */
    fun onAgree() {
        try {
            // One try covers the whole loop, so an exception in one monitor skips the ones after
            // it.
            for (dataMonitor in dataMonitors) {
                dataMonitor.onAgree()
            }
        } catch (e: Exception) {
            Logger.error(UNKNOWN_EXCEPTION_MSG, e)
        }
    }

    override fun onInitFail(code: Int, msg: String, channelCode: String) {
        try {
            for (dataMonitor in dataMonitors) {
                dataMonitor.onInitFail(code, msg, channelCode)
            }
        } catch (e: Exception) {
            Logger.error(UNKNOWN_EXCEPTION_MSG, e)
        }

        try {
            // 游戏尚未设置回调时，保存初始化结果
            if (null != gameCallback) {
                gameCallback!!.onInitFail(code, msg, channelCode)
            } else {
                Logger.error("sdk init failed, save init result")
                // Saved for replay in setUserCallBack, which sends any code other than 200 to
                // onInitFail.
                initResult = PlatSdkInitResult(code, msg, channelCode)
            }
        } catch (e: Exception) {
            Logger.error(UNKNOWN_EXCEPTION_MSG, e)
        }

    }

    override fun onInitSuccess(code: Int, msg: String, channelCode: String) {
        try {
            for (dataMonitor in dataMonitors) {
                dataMonitor.onInitSuccess(code, msg, channelCode)
            }
        } catch (e: Exception) {
            Logger.error(UNKNOWN_EXCEPTION_MSG, e)
        }

        try {
            // 游戏尚未设置回调时，保存初始化结果
            if (null != gameCallback) {
                gameCallback!!.onInitSuccess(code, msg, channelCode)
            } else {
                Logger.info("sdk init success, save init result")
                initResult = PlatSdkInitResult(code, msg, channelCode)
            }
        } catch (e: Exception) {
            Logger.error(UNKNOWN_EXCEPTION_MSG, e)
        }

    }

    override fun onLoginCancel(code: Int, msg: String) {
        try {
            for (dataMonitor in dataMonitors) {
                dataMonitor.onLoginCancel(code, msg)
            }
        } catch (e: Exception) {
            Logger.error(UNKNOWN_EXCEPTION_MSG, e)
        }

        try {
            Logger.info("login canceled, begin to call game callback, code = $code,msg = $msg")

            isLoginTimeCount = false

            if (null != gameCallback) {
                gameCallback!!.onLoginCancel(code, msg)
            }
        } catch (e: Exception) {
            Logger.error(UNKNOWN_EXCEPTION_MSG, e)
        }

    }

    /**
     * Reports the login to the game as onLoginSuccess but, unlike onLoginSuccess, does not notify
     * the monitors; subclasses may override it.
     */
    open fun onLoginChannelInfo(code: Int, authInfo: String) {
        try {
            Logger.info("login success, begin to call game callback")

            if (null != gameCallback) {
                gameCallback!!.onLoginSuccess(code, authInfo)
            }
        } catch (e: Exception) {
            Logger.error(UNKNOWN_EXCEPTION_MSG, e)
        }

    }

    override fun onLoginSuccess(code: Int, authInfo: String) {
        try {
            for (dataMonitor in dataMonitors) {
                dataMonitor.onLoginSuccess(code, authInfo)
            }
        } catch (e: Exception) {
            Logger.error(UNKNOWN_EXCEPTION_MSG, e)
        }

        try {
            Logger.info("login success, begin to call game callback")

            if (null != gameCallback) {
                gameCallback!!.onLoginSuccess(code, authInfo)
            }
        } catch (e: Exception) {
            Logger.error(UNKNOWN_EXCEPTION_MSG, e)
        }

    }

    override fun onLoginFail(code: Int, msg: String, channelCode: String) {
        try {
            for (dataMonitor in dataMonitors) {
                dataMonitor.onLoginFail(code, msg, channelCode)
            }
        } catch (e: Exception) {
            Logger.error(UNKNOWN_EXCEPTION_MSG, e)
        }

        try {
            Logger.info("login failed, begin to call game callback, code = $code,msg = $msg,channelCode = $channelCode")

            isLoginTimeCount = false

            if (null != gameCallback) {
                gameCallback!!.onLoginFail(code, msg, channelCode)
            }
        } catch (e: Exception) {
            Logger.error(UNKNOWN_EXCEPTION_MSG, e)
        }

    }

    override fun onLogoutFinish(code: Int, msg: String) {
        try {
            for (dataMonitor in dataMonitors) {
                dataMonitor.onLogoutFinish(code, msg)
            }
        } catch (e: Exception) {
            Logger.error(UNKNOWN_EXCEPTION_MSG, e)
        }

        try {
            Logger.info("logout finish, begin to call game callback, code = $code,msg = $msg")

            // Cleared before the game callback runs, so the game already sees the logged-out
            // state.
            SdkSettings.accessToken = ""
            SdkSettings.cpUid = ""
            SdkSettings.uid = ""

            if (null != gameCallback) {
                gameCallback!!.onLogoutFinish(code, msg)
            }
        } catch (e: Exception) {
            Logger.error(UNKNOWN_EXCEPTION_MSG, e)
        }

    }

    /**
     * 游戏设置回调接口
     * 若已保存初始化结果，则立即回调给游戏。
     */
    fun setUserCallBack(gameCallback: UserCallBack?) {
        // Assigned before the replay, so passing null clears the callback but leaves any stored
        // init result for the next registration.
        this.gameCallback = gameCallback

        var isCallback = false
        // The stored code alone picks the branch: stored (200, "ok", "c1") replays as
        // onInitSuccess(200, "ok", "c1"), while a result stored by onInitSuccess with code 0
        // replays as onInitFail(0, ...).
        if (null != initResult) {
            try {
                // 判断是否初始化成功
                if (initResult!!.code == 200) {
                    // 等于成功，回调
                    Logger.info("sdk init success(at setUserCallBack)")
                    if (null != gameCallback) {
                        gameCallback.onInitSuccess(initResult!!.code, initResult!!.msg, initResult!!.channelId)
                        isCallback = true
                    }
                } else {
                    // 等于失败，回调
                    Logger.error("sdk init failed(at setUserCallBack)")
                    if (null != gameCallback) {
                        gameCallback.onInitFail(initResult!!.code, initResult!!.msg, initResult!!.channelId)
                        isCallback = true
                    }
                }
            } catch (e: Exception) {
                Logger.error(UNKNOWN_EXCEPTION_MSG, e)
                // An exception thrown by the game's replay still counts as delivered, so the
                // stored result is dropped and not replayed again.
                isCallback = true
            } finally {
                // The stored result is dropped once delivered; setUserCallBack(null) keeps it for
                // the next callback.
                if (isCallback) initResult = null
            }
        }

        // Logged both when no init result is stored and when one is stored but the callback is
        // null.
        if (!isCallback) {
            Logger.info("sdk has not been inited")
        }
    }

}
