package com.hu.plugin.analytics.huawei;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.hms.analytics.type.ReportPolicy;
import com.ralsatec.RalsaTec;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

import java.util.HashSet;
import java.util.Set;

public class ProtocolAgreePlugin implements IPluginListener {

    @Override
    public void invokePlugin(Object... pluginParams) {
        try {
            Log.i(PluginManager.TAG, "call ProtocolAgreePlugin");
            // Expects pluginParams[0] to be a Context. An empty array or a different type throws,
            // and the exception is only logged below.
            Context activity = (Context) pluginParams[0];
            Log.i(PluginManager.TAG, "call ProtocolAgreePlugin, context = " + activity);

            // A null context skips initialization without any error.
            if (activity != null) {
                initHuaweiDataSDK(activity);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * huawei sdk数据分析 初始化
     *
     * @param context
     */
    private void initHuaweiDataSDK(Context context) {

        try {
            Log.i(PluginManager.TAG, "init_huawei_analytics_sdk");
            HiAnalyticsTools.enableLog();
            HiAnalyticsInstance instance = HiAnalytics.getInstance(context);

            //设置上报策略
            ReportPolicy p1 = ReportPolicy.ON_MOVE_BACKGROUND_POLICY;
            ReportPolicy p4 = ReportPolicy.ON_SCHEDULED_TIME_POLICY;
            // ReportPolicy constants are enum singletons, so this 600-second threshold changes the
            // shared constant for the whole process.
            p4.setThreshold(600L);  // 600s
            // The two policies combine: data is reported when the app moves to the background and
            // also every 600 s.
            Set<ReportPolicy> den = new HashSet<>();
            den.add(p4);
            den.add(p1);
            instance.setReportPolicies(den);

            if (getFlag("collect_ads_id_enable")) {
                //广告id收集配置
                instance.setCollectAdsIdEnabled(true);
            }

            if (getFlag("collect_push_token_enable")) {
                //PushToken收集
                instance.setPushTokenCollectionEnabled(true);
            }

            if (getFlag("collect_property_enable"))
                instance.setPropertyCollection("userAgent", true);//userAgent 属性收集

            // A missing or empty install_channel falls back to "AppGallery".
            String channelId = RalsaTec.getInstance().getCustomParams("install_channel");
            if (TextUtils.isEmpty(channelId)) {
                instance.setChannel("AppGallery");
            } else {
                instance.setChannel(channelId);
            }

        } catch (Exception e) {
            Log.e(PluginManager.TAG, e.getMessage());
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * HUAWEI SDK 事件上报
     *
     * @param context   上下文
     * @param eventName 事件名称
     * @param bundle    事件参数
     */
    private void onEvent(Context context, String eventName, Bundle bundle) {
        HiAnalyticsInstance instance = HiAnalytics.getInstance(context);
        instance.onEvent(eventName, bundle);
    }

    /**
     * 获取配置内容
     *
     * @param key 配置关键字
     */
    private boolean getFlag(String key) {
        String value = RalsaTec.getInstance().getCustomParams(key);
        return isValid(value);
    }

    /**
     * 校验开关值是否有效
     *
     * @param value 开关值
     * @return 是否开启
     */
    private boolean isValid(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        } else {
            // Only "true" in any case or exactly "1" enables a flag. For example, "yes", "0" and "
            // true" all leave it off. A missing key also counts as off, so the SDK default stays
            // in place.
            return (value.equalsIgnoreCase("true") || value.equals("1"));
        }
    }

}
