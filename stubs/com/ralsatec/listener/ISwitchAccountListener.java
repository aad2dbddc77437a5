/* Stand-in for the aggregator framework (ralsatec core), written from this project's callers. */
package com.ralsatec.listener;

/** Same shape as the login listener. */
public interface ISwitchAccountListener extends ILoginListener {
}
