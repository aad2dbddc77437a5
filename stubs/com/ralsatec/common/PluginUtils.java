/* Stand-in for the aggregator framework (ralsatec core), written from this project's callers. */
package com.ralsatec.common;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The plug-in registry: listeners per node, run in the order they were added. */
public class PluginUtils {
    private final Map<String, List<IPluginListener>> plugins = new HashMap<>();

    public void addPlugin(String node, IPluginListener listener) {
        List<IPluginListener> list = plugins.get(node);
        if (list == null) {
            list = new ArrayList<>();
            plugins.put(node, list);
        }
        list.add(listener);
    }

    public void invoke(String node, Object... params) {
        List<IPluginListener> list = plugins.get(node);
        if (list == null) {
            return;
        }
        for (IPluginListener listener : list) {
            try {
                listener.invokePlugin(params);
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
    }
}
