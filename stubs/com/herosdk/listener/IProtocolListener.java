/* Stand-in for the aggregator framework (herosdk face over the ralsatec core), written from this project's callers. */
package com.herosdk.listener;

/** Called once the user has agreed to the protocol. */
public interface IProtocolListener {
    void onAgree();
}
