/* Stand-in for the aggregator framework (herosdk face over the ralsatec core), written from this project's callers. */
package com.herosdk.listener;

public interface IPayListener extends com.ralsatec.listener.IPayListener {
}
