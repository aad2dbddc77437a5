/*
 * Asks the server for the whitelist check and the login-code switch, and requests a login code.
 * Each request goes out with signed channel and token params, and the answer comes back as a
 * GenericCallBack code: 200 for true, and 300 for false or failure. openLoginCode limits how often
 * it can run through a timestamp kept on the instance, so throttling applies per LoginCodeManager
 * object. A new code opens LoginCodeActivity. Error codes lead to a toast, a callback, or a dialog
 * posted to the UI thread.
 */
package com.calvero.client.ui.activecode

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.utils.RUtil
import com.calvero.client.core.service.CommonService
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.ui.ToastUtils
import com.calvero.common.utils.ApkUtils
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.NtLog
import sdk.config.ParamsBuilder
import platform.SdkSettings

class LoginCodeManager {

    /**
     * Time of the last accepted openLoginCode call, in epoch milliseconds. It starts at 0, so the
     * first call always passes the throttle.
     */
    private var lastClickTime: Long = 0
    private val clickIntervalMs: Long = 2000

    /**
     * Reports through back whether the whitelist check passed. It calls back with (200, "", true)
     * or (300, "", false).
     */
    fun checkWhitelistConfig(context: Context, back: GenericCallBack?) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        ParamsBuilder.addChannelParams(params, false)
        ParamsBuilder.addTokenParams(params, SdkSettings.accessToken, SdkSettings.uid)
        // The signature is added after the channel and token entries, so those entries are already
        // in the map when addSign runs. The LinkedHashMap keeps them in insertion order.
        ParamsBuilder.addSign(params)
        NetworkClient.request(context, "/uout/third/pay/switch/whitelist/config", params, { result ->
            when (result) {
                is ApiResult.Success -> {
                    val checkResult = JsonUtils.optBoolean(result.data, "checkResult")
                    back?.onGenericCallBack(if (checkResult) 200 else 300, "", checkResult)
                }
                is ApiResult.Failure -> {
                    // A network failure gives the same callback as a false check result, so the
                    // caller cannot tell the two apart.
                    back?.onGenericCallBack(300, "", false)
                }
            }
        })
    }

    /**
     * Same request and callback pattern as checkWhitelistConfig, but it reads the loginCodeSwitch
     * flag from a different endpoint.
     */
    fun getCnLoginCodeSwitch(context: Context, back: GenericCallBack?) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        ParamsBuilder.addChannelParams(params, false)
        ParamsBuilder.addTokenParams(params, SdkSettings.accessToken, SdkSettings.uid)
        ParamsBuilder.addSign(params)
        NetworkClient.request(context, "uout/third/pay/switch/get", params, { result ->
            when (result) {
                is ApiResult.Success -> {
                    val enable = JsonUtils.optBoolean(result.data, "loginCodeSwitch")
                    back?.onGenericCallBack(if (enable) 200 else 300, "", enable)
                }
                is ApiResult.Failure -> {
                    back?.onGenericCallBack(300, "", false)
                }
            }
        })
    }

    /**
     * Asks for a login code and opens LoginCodeActivity with it. When the request succeeds, back
     * is not called. When it fails, the outcome depends on the error code.
     */
    fun openLoginCode(activity: Activity, back: GenericCallBack?, gameKey: String?, dialogOkClick: DialogInterface.OnClickListener) {
        // Ignore repeated requests within the click interval
        if (System.currentTimeMillis() - lastClickTime <= clickIntervalMs) {
            NtLog.warn(LOG_TAG, "requestLoginCode: you click too fast.")
            return
        }
        // The time is stored before the request is sent, so the 2-second window counts from when
        // the request starts, not from when the result arrives.
        lastClickTime = System.currentTimeMillis()
        CommonService().requestLoginCode(activity, gameKey) { result ->
            when (result) {
                is ApiResult.Success -> {
                    val loginCode = JsonUtils.optString(result.data, "loginCode")
                    // If the code is empty, only an error toast is shown. back is not called in
                    // this case.
                    if (loginCode.isNotEmpty()) {
                        ApkUtils.startActivityWithStringExtra(activity, LoginCodeActivity::class.java, "loginCode", loginCode)
                    } else {
                        NtLog.error(LOG_TAG, "LoginCode is null!")
                        ToastUtils.showToast(activity, RUtil.getString(activity, "string_third_pay_login_code_error_tip"))
                    }
                }
                is ApiResult.Failure -> {
                    // Error handling: -4 is passed on as 2110 with no toast. 10015 shows the
                    // not-adult dialog and does not call back. 10012 shows the no-role toast and
                    // passes the code on. Any other code shows the error tip with the code
                    // appended, then passes it on.
                    when (result.errorCode) {
                        -4 -> back?.onGenericCallBack(2110, gameKey, "")
                        10015 -> showDialogOnUiThread(activity, dialogOkClick)
                        10012 -> {
                            ToastUtils.showToast(activity, RUtil.getString(activity, "string_third_pay_no_role_tip"))
                            back?.onGenericCallBack(result.errorCode, gameKey, "")
                        }
                        else -> {
                            ToastUtils.showToast(activity, RUtil.getString(activity, "string_third_pay_login_code_error_tip") + result.errorCode)
                            back?.onGenericCallBack(result.errorCode, gameKey, "")
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing if the activity is finishing or destroyed. Otherwise runOnUiThread shows the
     * dialog on the main thread, posting it if the caller is on another thread.
     */
    private fun showDialogOnUiThread(context: Activity, dialogOkClick: DialogInterface.OnClickListener) {
        if (context.isDestroyed || context.isFinishing) {
            return
        }
        context.runOnUiThread { showNotAdultDialog(context, dialogOkClick) }
    }

    /**
     * The cancel button only dismisses the dialog. The logout button hands control to the caller's
     * dialogOkClick.
     */
    private fun showNotAdultDialog(context: Activity, dialogOkClick: DialogInterface.OnClickListener) {
        // Any exception from building or showing the dialog is logged and swallowed, so it never
        // reaches the request callback.
        try {
            AlertDialog.Builder(context)
                .setTitle(RUtil.getString(context, "string_third_pay_not_adult_tip_title"))
                .setMessage(RUtil.getString(context, "string_third_pay_not_adult_tip"))
                .setNegativeButton(RUtil.getString(context, "string_third_pay_not_adult_tip_cancel")) { dialog, _ ->
                    dialog.dismiss()
                }
                .setPositiveButton(RUtil.getString(context, "string_third_pay_not_adult_tip_logout"), dialogOkClick)
                .create()
                .show()
        } catch (e: Exception) {
            NtLog.error("[CALVERO]", "Error ex  : ", e.toString())
            e.printStackTrace()
        }
    }

}
