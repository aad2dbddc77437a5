/*
 * Holds a player role's profile and statistics fields, filled one at a time through setters or all
 * at once by the companion's parseJson from a JSONObject. Each string field sits behind a setter
 * that turns null into an empty string, so every getter returns a non-null value. sumPay is the
 * only numeric field. The class is open and its fields are private, so subclasses reach them
 * through these accessors. toString prints all twenty-one fields.
 */
package com.calvero.client.api.entity

import com.calvero.client.api.utils.JSONUtils
import org.json.JSONObject

/**
 * 玩家角色信息
 */
open class RoleInfo {

    /**
     * Every string field starts as an empty string and, through its setter, can never become null.
     */
    private var uid = ""// 渠道用户id
    private var roleId = ""// 角色ID
    private var roleName = ""// 角色名
    /**
     * Levels, balances and times are kept as text, not parsed numbers, so callers must convert
     * them themselves.
     */
    private var roleLevel = ""// 角色等级
    private var roleVipLevel = ""// 角色VIP等级
    private var serverId = ""// 区服Id
    private var serverName = ""// 区服名
    private var roleCreateTime = ""// 角色创建时间
    private var roleKey = ""

    private var balance = ""// 游戏货币余额
    private var zoneId = ""// 游戏分区id
    private var zoneName = ""// 游戏分区名
    private var roleType = ""// 角色类型
    private var partyName = ""
    private var gender = ""// 角色性别

    /**** 运营统计字段  */
    private var balanceTwo = ""// 绑定游戏货币
    private var ageInGame = ""
    /**
     * parseJson converts this value from text, and setSumPay takes a Double directly.
     */
    private var sumPay = 0.0// 内购充值
    private var accountAgeInGame = ""// 玩家帐号注册时间
    private var roleFigure = ""

    private var ext = ""// 扩展字段，用户自定义

    fun getUid(): String {
        // Getters return the stored value directly; no default is computed on read, because the
        // setters already turn null into an empty string.
        return uid
    }

    fun setUid(uid: String?) {
        // Every String setter here follows this Elvis fallback: passing null stores "" instead.
        this.uid = uid ?: ""
    }

    fun getRoleId(): String {
        return roleId
    }

    fun setRoleId(roleId: String?) {
        this.roleId = roleId ?: ""
    }

    fun getRoleName(): String {
        return roleName
    }

    fun setRoleName(roleName: String?) {
        this.roleName = roleName ?: ""
    }

    fun getRoleLevel(): String {
        return roleLevel
    }

    fun setRoleLevel(roleLevel: String?) {
        this.roleLevel = roleLevel ?: ""
    }

    fun getRoleVipLevel(): String {
        return roleVipLevel
    }

    fun setRoleVipLevel(roleVipLevel: String?) {
        this.roleVipLevel = roleVipLevel ?: ""
    }

    fun getServerId(): String {
        return serverId
    }

    fun setServerId(serverId: String?) {
        this.serverId = serverId ?: ""
    }

    fun getServerName(): String {
        return serverName
    }

    fun setServerName(serverName: String?) {
        this.serverName = serverName ?: ""
    }

    fun getRoleCreateTime(): String {
        return roleCreateTime
    }

    fun setRoleCreateTime(roleCreateTime: String?) {
        this.roleCreateTime = roleCreateTime ?: ""
    }

    fun getRoleKey(): String {
        return roleKey
    }

    fun setRoleKey(roleKey: String?) {
        this.roleKey = roleKey ?: ""
    }

    fun getBalance(): String {
        return balance
    }

    fun setBalance(balance: String?) {
        this.balance = balance ?: ""
    }

    fun getZoneId(): String {
        return zoneId
    }

    fun setZoneId(zoneId: String?) {
        this.zoneId = zoneId ?: ""
    }

    fun getRoleType(): String {
        return roleType
    }

    fun setRoleType(roleType: String?) {
        this.roleType = roleType ?: ""
    }

    fun getPartyName(): String {
        return partyName
    }

    fun setPartyName(partyName: String?) {
        this.partyName = partyName ?: ""
    }

    fun getGender(): String {
        return gender
    }

    fun setGender(gender: String?) {
        this.gender = gender ?: ""
    }

    fun getBalanceTwo(): String {
        return balanceTwo
    }

    fun setBalanceTwo(balanceTwo: String?) {
        this.balanceTwo = balanceTwo ?: ""
    }

    fun getAgeInGame(): String {
        return ageInGame
    }

    fun setAgeInGame(ageInGame: String?) {
        this.ageInGame = ageInGame ?: ""
    }

    fun getAccountAgeInGame(): String {
        return accountAgeInGame
    }

    fun setAccountAgeInGame(accountAgeInGame: String?) {
        this.accountAgeInGame = accountAgeInGame ?: ""
    }

    fun getRoleFigure(): String {
        return roleFigure
    }

    fun setRoleFigure(roleFigure: String?) {
        this.roleFigure = roleFigure ?: ""
    }

    companion object {

        /**
         * 根据得到的json字符串 转换成对象
         */
        fun parseJson(jsonObject: JSONObject): RoleInfo {
            // Each of the twenty-one fields is read from the key of the same name. Presence is not
            // checked here, so what a missing key yields depends on JSONUtils.
            val roleInfo = RoleInfo()
            roleInfo.setUid(JSONUtils.getString(jsonObject, "uid"))
            roleInfo.setRoleId(JSONUtils.getString(jsonObject, "roleId"))
            roleInfo.setRoleType(JSONUtils.getString(jsonObject, "roleType"))
            roleInfo.setRoleCreateTime(JSONUtils.getString(jsonObject, "roleCreateTime"))
            roleInfo.setRoleLevel(JSONUtils.getString(jsonObject, "roleLevel"))
            roleInfo.setRoleVipLevel(JSONUtils.getString(jsonObject, "roleVipLevel"))
            roleInfo.setServerId(JSONUtils.getString(jsonObject, "serverId"))
            roleInfo.setZoneId(JSONUtils.getString(jsonObject, "zoneId"))
            roleInfo.setRoleName(JSONUtils.getString(jsonObject, "roleName"))
            roleInfo.setServerName(JSONUtils.getString(jsonObject, "serverName"))
            roleInfo.setZoneName(JSONUtils.getString(jsonObject, "zoneName"))
            roleInfo.setPartyName(JSONUtils.getString(jsonObject, "partyName"))
            roleInfo.setGender(JSONUtils.getString(jsonObject, "gender"))
            roleInfo.setBalance(JSONUtils.getString(jsonObject, "balance"))
            roleInfo.setAgeInGame(JSONUtils.getString(jsonObject, "ageInGame"))
            roleInfo.setAccountAgeInGame(JSONUtils.getString(jsonObject, "accountAgeInGame"))
            roleInfo.setRoleFigure(JSONUtils.getString(jsonObject, "roleFigure"))

            // The order of these calls does not matter, because each setter writes a separate
            // field.
            roleInfo.setExt(JSONUtils.getString(jsonObject, "ext"))
            roleInfo.setBalanceTwo(JSONUtils.getString(jsonObject, "balanceTwo"))
            // Text that is not a number falls back to 0.0 instead of throwing. For example, "12.5"
            // gives 12.5, while "abc" or "" gives 0.0.
            roleInfo.setSumPay(JSONUtils.getString(jsonObject, "sumPay").toDoubleOrNull() ?: 0.0)
            roleInfo.setRoleKey(JSONUtils.getString(jsonObject, "roleKey"))
            return roleInfo
        }
    }

    override fun toString(): String {
        // sumPay prints as a Double, so an untouched instance shows sumPay=0.0 and empty values
        // for every other field.
        return "RoleInfo [uid=" + uid + ", roleId=" + roleId + ", roleType=" + roleType + ", roleCreateTime=" + roleCreateTime + ", roleLevel=" + roleLevel +
                ", roleVipLevel=" + roleVipLevel + ", serverId=" + serverId + ", zoneId=" + zoneId + ", roleName=" + roleName + ", serverName=" + serverName +
                ", zoneName=" + zoneName + ", partyName=" + partyName + ", gender=" + gender + ", balance=" + balance + ", balanceTwo=" + balanceTwo + ", sumPay=" +
                sumPay + ", ageInGame=" + ageInGame + ", accountAgeInGame=" + accountAgeInGame + ", roleFigure=" + roleFigure + ", roleKey=" + roleKey + ", ext=" + ext + "]"
    }

    fun getZoneName(): String {
        return zoneName
    }

    fun setZoneName(zoneName: String?) {
        this.zoneName = zoneName ?: ""
    }

    fun getSumPay(): Double {
        return sumPay
    }

    /**
     * Unlike the string setters, this takes a non-null Double, so no fallback is needed; parseJson
     * supplies 0.0 for unparsable text.
     */
    fun setSumPay(sumPay: Double) {
        this.sumPay = sumPay
    }

    fun getExt(): String {
        return ext
    }

    /**
     * ext is free text that the class stores and prints but never interprets.
     */
    fun setExt(ext: String?) {
        this.ext = ext ?: ""
    }

}
