package com.hu.plugin.analytics.huawei;

import android.util.Log;

import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.listener.IPluginInitListener;

/**
 * <b>功能描述：插件入口类 <br>
 * 使用说明： <br>
 * 注意事项：插件实现IPluginInitListener接口 <br>
 */
public class PluginManager implements IPluginInitListener {

    public static final String TAG = "plugin.huawei.analytics";


    /**
     * <b>功能描述：将插件监听器注册到插件管理中心<br>
     * 使用说明：第一个参数为插件节点名称 <br>
     * 注意事项：<br>
     */
    @Override
    public void registerPlugins(PluginUtils pu) {
        Log.i(TAG, "=>registerPlugins");

        // Each node name maps to one listener. The host invokes the listener at that node and
        // passes arguments specific to that node.
        pu.addPlugin(PluginNode.ON_AGREE_PROTOCOL, new ProtocolAgreePlugin());
        pu.addPlugin(PluginNode.SUBMIT_ROLE_INFO, new SubmitRoleInfoPlugin());

        Log.i(TAG, "<=registerPlugins");
    }
}
