/*
 * Defines one listener contract that carries SDK events, game-side reports and Android activity
 * and application lifecycle callbacks to a single tracking implementation. Most members have empty
 * bodies or return an empty string, so an implementer overrides only the hooks it needs. The eight
 * members without bodies must always be implemented. Several names are overloaded, so the argument
 * types a caller passes decide which variant runs.
 */
package com.calvero.client.inner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

import com.calvero.client.api.IActivityLifeCycle
import com.calvero.client.api.IApplicationLifeCycle
import com.calvero.client.api.callback.BdcServerBeanCallback
import com.calvero.client.api.entity.PayInfo

import org.json.JSONObject

interface DataMonitor : IActivityLifeCycle, IApplicationLifeCycle {

    fun onAgree() {}
    fun onInitSuccess(initMode: Int, uid: String?, version: String?) {}
    fun onInitFail(code: Int, msg: String?, uid: String?) {}//sdk初始化失败
    fun onLoginSuccess(loginMode: Int, loginJsonStr: String?) {}
    fun onLoginFail(loginMode: Int, msg: String?, loginJsonStr: String?) {}
    fun onLoginCancel(loginMode: Int, loginJsonStr: String?) {}
    fun onLoginByMethod(method: String?) {}

    fun onLogoutFinish(logoutMod: Int, msg: String?) {}
    fun onPayFinish(payInfo: PayInfo?) {}

    fun onChargeRequest(payInfo: PayInfo?) {}
    /**
     * Unlike the hooks above, this member and the role, mission, currency, channel-event,
     * two-argument onEvent and single-argument onPayFinish members have no default body, so every
     * implementation must supply them.
     */
    fun onRoleLevelUp(roleId: String?, roleLevel: String?)
    fun onEnterGame(roleId: String?, result: String?)//进入游戏
    fun onCreateRole(roleId: String?, result: String?)//创建角色

    fun onNewUserMission(roleId: String?, label: String?)

    fun onVirtualCurrencyConsume(item: String?, channel: String?, count: Int, roleId: String?, rest: String?)

    fun onRegisterComplete(success: String?, error: String?) {}
    fun onMissionFail(missionId: String?, label: String?, failCause: String?, roleId: String?) {}
    fun onMissionBegin(missionId: String?, label: String?, roleId: String?, i: String?) {}
    fun onMissionSuccess(missionId: String?, label: String?, roleId: String?, i: String?) {}

    fun onEventByNeedChannel(channelList: List<String>?, channel: String?, eventParam: String?)

    fun onEvent(label: String?, eventParam: String?, celMap: JSONObject?) {}

    fun onEvent(eventName: String?, eventParam: String?)

    /**
     * Default ids are empty strings, not null. Only getDeviceId and getHeroAdJson declare a
     * nullable return, so callers of the other two getters need no null checks.
     */
    fun getDeviceId(): String? {
        return ""
    }

    fun getAppsflyerUid(): String {
        return ""
    }

    fun getTEDistinctId(): String {
        return ""
    }

    fun teEnableThirdPartySharing(name: String?) {}

    /**
     * A bare null argument matches both this String? overload and the PayInfo? one, so a Kotlin
     * call that passes null must state its type to compile. The two-argument variant below also
     * requires a non-null errMsg.
     */
    fun onPayFinish(label: String?)
    fun onPayFinish(label: String?, errMsg: String) {}
    fun setBdcServerBeanCallback(callback: BdcServerBeanCallback?) {}

    fun getHeroAdJson(): String? {
        return ""
    }

    /**
     * This onChargeRequest overload takes the order as separate values instead of a PayInfo, and
     * it also does nothing by default.
     */
    fun onChargeRequest(channelOrderId: String?, contentType: String?, transactedCurrencyAmount: Double, transactionCurrencyType: String?, virtualCurrencyAmount: Double, callbackManager: String?) {}


    /**
     * All inherited lifecycle callbacks below are no-ops, so a monitor that ignores lifecycle
     * needs no overrides for them.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun onNewIntent(activity: Activity, intent: Intent?) {}

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onStart(activity: Activity) {}

    override fun onRestart(activity: Activity) {}

    override fun onResume(activity: Activity) {}

    override fun onPause(activity: Activity) {}

    override fun onStop(activity: Activity) {}

    override fun onSaveInstanceState(activity: Activity, outState: Bundle?) {}

    override fun onDestroy(activity: Activity) {}

    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}

    override fun onApplicationCreate(context: Context) {}

    override fun onApplicationAttachBaseContext(context: Context) {}

    override fun onBackPressed(activity: Activity) {}

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {}

    override fun onApplicationTerminate(context: Context) {}

}
