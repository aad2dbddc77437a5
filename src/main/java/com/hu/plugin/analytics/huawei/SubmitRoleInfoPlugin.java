package com.hu.plugin.analytics.huawei;

import android.app.Activity;
import android.util.Log;

import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class SubmitRoleInfoPlugin implements IPluginListener {

    @Override
    public void invokePlugin(Object... pluginParams) {
        try {
            Activity activity = (Activity) pluginParams[0];
            Log.d(PluginManager.TAG, "call SubmitRoleInfoPlugin, activity = " + activity);
            // Expects [Activity, RoleInfo]. Missing or mistyped arguments throw and are only
            // logged.
            RoleInfo roleInfo = (RoleInfo) pluginParams[1];

            if (roleInfo != null) {

                HiAnalyticsInstance instance = HiAnalytics.getInstance(activity);
                instance.setUserProfile("user_level", roleInfo.getRoleLevel());
                instance.setUserProfile("cur_server", roleInfo.getServerName());
                // Read before overwriting: pre_server reports the server from the previous
                // submission, and it is "" on the first one.
                String preServer = SPUtil.getPreServer(activity);
                instance.setUserProfile("pre_server", preServer);

                // 暂存数据
                SPUtil.setPreServer(activity, roleInfo.getServerName());
            }

        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
