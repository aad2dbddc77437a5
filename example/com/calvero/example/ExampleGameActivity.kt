/*
 * Every SDK callback ends in record(), so events holds what the SDK reported in the order it
 * arrived, and tests poll that list by prefix. onCreate registers the user, kick and exit
 * listeners before it hands the activity to the SDK, so init and login results always have a
 * receiver. The pay, share and ads objects and generic() are passed into SDK calls by the host.
 * Each platform lifecycle or system callback is passed on to the SDK instance with this activity.
 */
package com.calvero.example

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.calvero.client.api.CALVERO
import com.calvero.client.api.callback.ExitCallBack
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.callback.IAdsShowRewardCallback
import com.calvero.client.api.callback.KickCallback
import com.calvero.client.api.callback.PayCallBack
import com.calvero.client.api.callback.ShareCallBack
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.entity.PayResult
import com.calvero.client.api.callback.UserCallBack

/**
 * The example game's activity: it forwards its lifecycle to the SDK, sets the user callback and
 * prints (and keeps) what the SDK's callbacks receive.
 */
open class ExampleGameActivity : Activity() {
    /**
     * Tests match an entry by its start, as in any { it.startsWith("onInit") } or
     * last().startsWith("onPay"), so every entry begins with its callback's name.
     */
    val events = mutableListOf<String>()

    /**
     * Also printed with a [game] prefix, so the test output shows the same sequence the list
     * keeps.
     */
    fun record(event: String) {
        events += event
        println("[game] $event")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These listeners must be set before the SDK's onCreate below; startLoggedIn waits for an
        // event that starts with onInit.
        CALVERO.instance.setUserCallBack(object : UserCallBack {
            override fun onLoginSuccess(code: Int, message: String) = record("onLoginSuccess $code $message")
            override fun onLoginFail(code: Int, message: String, data: String) = record("onLoginFail $code $message")
            override fun onLoginCancel(code: Int, message: String) = record("onLoginCancel $code $message")
            override fun onLogoutFinish(code: Int, message: String) = record("onLogoutFinish $code $message")
            // Init success records data where every other case records message, and the data of
            // onLoginFail is not recorded.
            override fun onInitSuccess(code: Int, message: String, data: String) = record("onInitSuccess $code $data")
            override fun onInitFail(code: Int, message: String, data: String) = record("onInitFail $code $message")
        })
        CALVERO.instance.setKickCallback(object : KickCallback {
            override fun onSuccess(result: Int, msg: String?) = record("kick onSuccess $result $msg")
            override fun onFailed(result: Int, msg: String?) = record("kick onFailed $result $msg")
        })
        CALVERO.instance.setExitCallback(object : ExitCallBack {
            override fun doExit() = record("doExit")
            override fun onExitFailed() = record("onExitFailed")
            override fun onNoChannelExiter() = record("onNoChannelExiter")
        })
        // Called last so that the user, kick and exit listeners above are in place when the SDK
        // starts work for this activity.
        CALVERO.instance.onCreate(this, savedInstanceState)
    }

    /** Records each pay result with its code and the platform trade number. */
    val payCallBack = object : PayCallBack {
        // All five outcomes share one format, so a wait for any pay result only checks for the
        // onPay prefix.
        override fun onPaySuccess(payInfo: PayInfo?, payResult: PayResult?) = pay("onPaySuccess", payInfo, payResult)
        override fun onPayFail(payInfo: PayInfo?, payResult: PayResult?) = pay("onPayFail", payInfo, payResult)
        override fun onPayCancel(payInfo: PayInfo?, payResult: PayResult?) = pay("onPayCancel", payInfo, payResult)
        override fun onPayProgress(payInfo: PayInfo?, payResult: PayResult?) = pay("onPayProgress", payInfo, payResult)
        override fun onPayOthers(payInfo: PayInfo?, payResult: PayResult?) = pay("onPayOthers", payInfo, payResult)
    }

    /**
     * A missing object prints null in its place; for example, a failure with neither object reads
     * "onPayFail null null null".
     */
    private fun pay(name: String, payInfo: PayInfo?, payResult: PayResult?) =
        record("$name ${payResult?.code} ${payResult?.gameTradeNo} ${payInfo?.platTradeNo}")

    /** Records each share result. */
    val shareCallBack = object : ShareCallBack {
        // data goes through string templating, so null shows as null and other values as their
        // toString.
        override fun onShareSuccess(data: Any?) = record("onShareSuccess $data")
        override fun onShareFail(status: Int, msg: String) = record("onShareFail $status $msg")
        override fun onShareChannel(channel: String) = record("onShareChannel $channel")
    }

    /** Records what a shown reward ad reports. */
    val adsCallback = object : IAdsShowRewardCallback {
        override fun onUserEarnedReward(adsId: String?, type: String?, amount: Int) = record("onUserEarnedReward $adsId $type $amount")
        override fun onAdsClosed(adsId: String?) = record("onAdsClosed $adsId")
        override fun onAdsShowFailed(adsId: String?, errorCode: Int, message: String?) = record("onAdsShowFailed $adsId $errorCode $message")
    }

    /** A callback that records what it receives under the name. */
    fun generic(name: String) = object : GenericCallBack {
        // Each call builds a new object that carries its own name, so two checks can be told
        // apart, as with "checkTokenValid" and "checkTokenValid after logout".
        override fun onGenericCallBack(code: Int, message: String?, obj: Any?) = record("$name $code $message $obj")
    }

    /**
     * On the way in (start, restart, resume), the platform handles the call first and the SDK is
     * told after.
     */
    override fun onStart() { super.onStart(); CALVERO.instance.onStart(this) }
    override fun onRestart() { super.onRestart(); CALVERO.instance.onRestart(this) }
    override fun onResume() { super.onResume(); CALVERO.instance.onResume(this) }
    /**
     * On the way out (pause, stop, destroy), the SDK is told before the superclass, while the
     * activity is still fully up.
     */
    override fun onPause() { CALVERO.instance.onPause(this); super.onPause() }
    override fun onStop() { CALVERO.instance.onStop(this); super.onStop() }
    override fun onDestroy() { CALVERO.instance.onDestroy(this); super.onDestroy() }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        CALVERO.instance.onNewIntent(this, intent)
    }

    /**
     * Results of screens the SDK started come back through here; ExampleHost.returnStartedScreen
     * feeds the sign-in and cashier results in this way.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        CALVERO.instance.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CALVERO.instance.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        CALVERO.instance.onConfigurationChanged(this, newConfig)
    }

    /**
     * The SDK adds its entries after the superclass has written its own into the same bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        CALVERO.instance.onSaveInstanceState(this, outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        CALVERO.instance.onRestoreInstanceState(this, savedInstanceState)
    }

    @Deprecated("Forwarded to the SDK as the platform calls it")
    override fun onBackPressed() {
        // super.onBackPressed is not called, so back does not finish the activity by itself; what
        // back does is left to the SDK.
        CALVERO.instance.onBackPressed(this)
    }
}
