/* Stand-in for the aggregator framework (ralsatec core), written from this project's callers. */
package com.ralsatec.listener;

public interface IPluginListener {
    void invokePlugin(Object... pluginParams);
}
