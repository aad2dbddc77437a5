/*
 * Base class for channel adapters that merges all capability interfaces into one type. Subclasses
 * must supply the channel name, config parsing, the method-support query, the generic callMethod,
 * and the account, payment, log, exit and web-page operations declared abstract here. Binding,
 * account deletion, logout-anyway and the exit and kick callbacks default to doing nothing.
 * switchAccount defaults to logout. The config lookups default to empty strings rather than null.
 */
package com.calvero.client.api

import android.app.Activity
import android.content.Context
import com.calvero.client.api.callback.ExitCallBack
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.callback.KickCallback
import com.calvero.client.api.callback.PayCallBack
import com.calvero.client.api.callback.RealNameCallback
import com.calvero.client.api.callback.SkuDetailCallback
import com.calvero.client.api.callback.UserCallBack
import com.calvero.client.api.entity.PayInfo

abstract class AbstractChannel : IApplicationLifeCycle, IActivityLifeCycle, IAccount, IPay, IDataMonitor, IActivity, IShare, ISocial, IChat, IPush, IScreenShot, IExtend, ILog, IExit, IAds {

    /**
     * 获取渠道名称
     */
    abstract val channelName: String

    /**
     * 根据参数名称返回参数值
     */
    open fun getConfigValue(key: String): String {
        // Returns an empty string for any key, so callers cannot tell a missing key from an empty
        // value unless a subclass overrides this.
        return ""
    }

    /**
     * Returns the default, or an empty string when the default is null; the key is ignored unless
     * a subclass overrides this. For example, getConfigValue("x", "1") returns "1".
     */
    open fun getConfigValue(key: String, defaultValue: String?): String {
        return if (defaultValue == null) {
            ""
        } else defaultValue
    }

    /**
     * 根据配置参数设置
     */
    abstract fun setConfigProperties(configString: String?)

    /**
     * 查询是否支持某个方法
     */
    abstract override fun isMethodSupport(method: String): Boolean

    /**
     * 渠道扩展调用
     */
    abstract override fun callMethod(method: String, arg: Any?, callBack: GenericCallBack?, extension: String?): Any?

    abstract override fun uploadLog(context: Context, extension: String?, callBack: GenericCallBack?)

    abstract override fun checkTokenValid(context: Context, callBack: GenericCallBack?)

    abstract override fun exit(activity: Activity, extension: String?)

    abstract override fun getChannelRealNameInfo(callBack: RealNameCallback?)

    abstract override fun isVipUser(activity: Activity, callback: GenericCallBack?)

    abstract override fun login(activity: Activity, extension: String?)

    abstract override fun logout(activity: Activity, extension: String?)

    abstract override fun openChannelWebActivity(activity: Activity, url: String, extension: String?)

    abstract override fun openUserCenter(activity: Activity, extension: String?)

    abstract override fun pay(activity: Activity, payInfo: PayInfo, callBack: PayCallBack?)

    abstract override fun querySkuDetails(activity: Activity, skuList: List<String>, skuType: String?, extension: String?, callback: SkuDetailCallback?)

    abstract override fun releaseResource(activity: Activity, extension: String?)

    abstract override fun setUploadParam(key: String, value: Int, extra: Int)

    abstract override fun setUserCallBack(callback: UserCallBack?)

    override fun bindAccount(activity: Activity, extension: String?) {
    }

    /**
     * This two-argument overload is separate from the three-argument IAccount method, and neither
     * default calls the other. Overriding one of them leaves the other a no-op.
     */
    open fun deleteAccount(activity: Activity, channelUrl: String?) {
    }

    override fun deleteAccount(activity: Activity, channelUrl: String?, callback: GenericCallBack?) {
    }

    override fun logoutAnyway(activity: Activity, extension: String?) {
    }

    override fun setExitCallback(callBack: ExitCallBack?) {
    }

    override fun setKickCallback(callback: KickCallback?) {
    }

    /**
     * 切换账号，默认执行登出
     */
    override fun switchAccount(activity: Activity, extension: String?) {
        // A channel with no switch flow of its own runs its logout instead, so the result appears
        // to callers as a logout.
        logout(activity, extension)
    }

}
