/* Stand-in for the aggregator framework (ralsatec core), written from this project's callers. */
package com.ralsatec.bean;

public class RoleInfo {
    private String roleId, roleName, roleLevel, serverId, serverName, vipLevel, partyName;
    private String roleCreateTime, roleGender, partyId, rolePower, partyRoleId, partyRoleName;
    private String professionId, profession, friendList;
    private long balanceLevelOne, balanceLevelTwo;
    private int sumPay;

    public String getRoleId() { return roleId; }
    public void setRoleId(String v) { roleId = v; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String v) { roleName = v; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String v) { roleLevel = v; }
    public String getServerId() { return serverId; }
    public void setServerId(String v) { serverId = v; }
    public String getServerName() { return serverName; }
    public void setServerName(String v) { serverName = v; }
    public String getVipLevel() { return vipLevel; }
    public void setVipLevel(String v) { vipLevel = v; }
    public String getPartyName() { return partyName; }
    public void setPartyName(String v) { partyName = v; }
    public String getRoleCreateTime() { return roleCreateTime; }
    public void setRoleCreateTime(String v) { roleCreateTime = v; }
    public String getRoleGender() { return roleGender; }
    public void setRoleGender(String v) { roleGender = v; }
    public String getPartyId() { return partyId; }
    public void setPartyId(String v) { partyId = v; }
    public String getRolePower() { return rolePower; }
    public void setRolePower(String v) { rolePower = v; }
    public String getPartyRoleId() { return partyRoleId; }
    public void setPartyRoleId(String v) { partyRoleId = v; }
    public String getPartyRoleName() { return partyRoleName; }
    public void setPartyRoleName(String v) { partyRoleName = v; }
    public String getProfessionId() { return professionId; }
    public void setProfessionId(String v) { professionId = v; }
    public String getProfession() { return profession; }
    public void setProfession(String v) { profession = v; }
    public String getFriendList() { return friendList; }
    public void setFriendList(String v) { friendList = v; }
    public long getBalanceLevelOne() { return balanceLevelOne; }
    public void setBalanceLevelOne(long v) { balanceLevelOne = v; }
    public long getBalanceLevelTwo() { return balanceLevelTwo; }
    public void setBalanceLevelTwo(long v) { balanceLevelTwo = v; }
    public int getSumPay() { return sumPay; }
    public void setSumPay(int v) { sumPay = v; }
}
