/* Stand-in for the aggregator framework (ralsatec core), written from this project's callers. */
package com.ralsatec.listener;

import com.ralsatec.common.PluginUtils;

public interface IPluginInitListener {
    void registerPlugins(PluginUtils pu);
}
