/* Stand-in for the aggregator framework (herosdk face over the ralsatec core), written from this project's callers. */
package com.herosdk.listener;

/** Same shape as the login listener. */
public interface ISwitchAccountListener extends ILoginListener {
}
