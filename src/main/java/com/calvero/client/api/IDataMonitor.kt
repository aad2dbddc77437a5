package com.calvero.client.api

import com.calvero.client.api.callback.BdcServerBeanCallback
import com.calvero.client.api.entity.RoleInfo
import org.json.JSONObject

/**
 * Only onEvent(roleInfo, …), onRoleLevelUp, onVirtualCurrencyConsume, onNewUserMission and
 * onEventByNeedChannel lack default bodies. Every other member is optional to override.
 */
interface IDataMonitor {
    fun setBdcServerBeanCallback(bdcServerBeanCallback: BdcServerBeanCallback?) {

    }

    /**
     * 获取当前的DistinctId
     * @return 当前的DistinctId
     */
    fun getTEDistinctId(): String {
        // The default gives an empty string, so callers should treat empty as "no id".
        return ""
    }

    /**
     * 启用三方数据共享
     */
    fun teEnableThirdPartySharing(bdcConfig: String?) {

    }

    /**
     * 自定义事件
     * @param roleInfo 角色信息
     * @param eventName 事件名称
     * @param properties 自定义数据
     */
    fun onEvent(roleInfo: RoleInfo?, eventName: String, properties: JSONObject?)

    /**
     * This is the string-based overload. The default ignores both arguments.
     */
    fun onEvent(json: String, extra: String?) {}


    /**
     * 角色登录
     * @param roleInfo 角色信息
     * @param extra 自定义数据
     */
    fun onEnterGame(roleInfo: RoleInfo?, extra: String?) {
    }

    /**
     * 角色注册
     * @param roleInfo 角色信息
     * @param extra 自定义数据
     */
    fun onCreateRole(roleInfo: RoleInfo?, extra: String?) {
    }

    /**
     * 角色升级
     * @param roleInfo 角色信息
     * @param extra 自定义数据
     */
    fun onRoleLevelUp(roleInfo: RoleInfo?, extra: String?)

    /**
     * 虚拟币消耗
     * @param info 角色信息
     * @param currencyType 虚拟币消耗类型 如 钻石 金币等
     * @param currencyAmount 虚拟币消耗数量
     * @param consumePoint 虚拟币消耗点
     * @param consumeType 虚拟币消耗方式 如 购买道具，技能升级，宠物升级等
     */
    fun onVirtualCurrencyConsume(
        info: RoleInfo?,
        currencyType: String,
        currencyAmount: Int,
        consumePoint: String,
        consumeType: String
    )

    /**
     * 新手任务
     * @param roleInfo 角色信息
     * @param info 新手任务id
     */
    fun onNewUserMission(roleInfo: RoleInfo?, info: String?)

    /**
     * The return type allows null, yet the defaults here return an empty string, so callers must
     * handle both.
     */
    fun getDeviceId(): String? {
        return ""
    }

    /**
     * 接口名称: 通过事件名，事件主键，构建map上报
     * @param appData app数据
     * @param eventName 事件名称
     * @param extra 扩展参数为json格式，如果没有需要传对应的空json，不能传null，例如：{"aaa":"aa"}
     */
    fun onEventByNeedChannel(appData: List<String>, eventName: String, extra: String?)

    fun getAppsflyerUid(): String? {
        return ""
    }

    fun getHeroAdJson(): String? {
        return ""
    }
}
