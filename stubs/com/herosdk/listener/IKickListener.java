/* Stand-in for the aggregator framework (herosdk face over the ralsatec core), written from this project's callers. */
package com.herosdk.listener;

public interface IKickListener {
    void onKick(int code, String message);
}
