/*
 * Account operations every channel provides: login, logout, switching, binding, token checks,
 * real-name and VIP queries, the user center and account deletion. Results come back through the
 * callbacks passed in or registered through setUserCallBack and setKickCallback. Only
 * setKickCallback has a default body here.
 */
package com.calvero.client.api

import android.app.Activity
import android.content.Context
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.callback.KickCallback
import com.calvero.client.api.callback.RealNameCallback
import com.calvero.client.api.callback.UserCallBack

interface IAccount {

    /**
     * 设置用户回调，用于监听用户登录和登出状态
     */
    fun setUserCallBack(callback: UserCallBack?)

    /**
     * 账号登录
     */
    fun login(activity: Activity, extension: String?)

    /**
     * 切换账号
     */
    fun switchAccount(activity: Activity, extension: String?)

    /**
     * The default body is empty, so an implementation that doesn't override it ignores the kick
     * callback.
     */
    fun setKickCallback(callback: KickCallback?) {

    }

    /**
     * 注销账号
     */
    fun logoutAnyway(activity: Activity, extension: String?)

    /**
     * 账号登出
     */
    fun logout(activity: Activity, extension: String?)

    /**
     * 封号接口检查
     */
    fun checkTokenValid(context: Context, callBack: GenericCallBack?)

    /**
     * 账号绑定
     */
    fun bindAccount(activity: Activity, extension: String?)

    /**
     * 打开渠道用户中心
     *
     * @param activity
     */
    fun openUserCenter(activity: Activity, extension: String?)

    fun getChannelRealNameInfo(callBack: RealNameCallback?)

    /**
     * 用于注销渠道账户
     */
    fun deleteAccount(activity: Activity, channelUrl: String?, callback: GenericCallBack?)

    /**
     * 用于识别是否为VIP用户
     */
    fun isVipUser(activity: Activity, callback: GenericCallBack?)
}
