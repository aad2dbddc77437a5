/* Stand-in for the aggregator framework (ralsatec core), written from this project's callers. */
package com.ralsatec.base;

import android.app.Activity;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;

public interface IPayBase {
    void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo);
    String getChannelPayParams();
}
