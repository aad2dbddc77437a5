/* Stand-in for the aggregator framework (ralsatec core), written from this project's callers. */
package com.ralsatec.base;

import android.app.Activity;
import com.ralsatec.bean.RoleInfo;

public interface IUserBase {
    void login(Activity activity);
    void logout(Activity activity);
    /** type 1 enter game, 2 new role, 3 level up. */
    void submitRoleInfo(Activity activity, RoleInfo roleInfo, int type);
    String getChannelLoginParams();
}
