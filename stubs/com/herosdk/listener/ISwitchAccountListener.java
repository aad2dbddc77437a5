/* Stand-in for the aggregator framework (herosdk face over the ralsatec core), written from this project's callers. */
package com.herosdk.listener;

import com.herosdk.bean.UserInfo;

public interface ISwitchAccountListener {
    void onSuccess(UserInfo userInfo);
    void onFailed(String msg);
    void onCancel();
}
