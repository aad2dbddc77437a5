/* Stand-in for the aggregator framework (herosdk face over the ralsatec core), written from this project's callers. */
package com.herosdk.listener;

public interface IExitListener extends com.ralsatec.listener.IExitListener {
}
