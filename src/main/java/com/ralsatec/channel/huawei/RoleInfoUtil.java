package com.ralsatec.channel.huawei;

import com.ralsatec.bean.RoleInfo;

/**
 * Holds the role last submitted by the game, so that pay can update it with the pay-time role.
 */
public class RoleInfoUtil {
    private static volatile RoleInfo roleInfo;

    /**
     * Returns null until a role has been submitted.
     */
    public static RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public static void setRoleInfo(RoleInfo info) {
        roleInfo = info;
    }
}
