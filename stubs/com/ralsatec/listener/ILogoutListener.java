/* Stand-in for the aggregator framework (ralsatec core), written from this project's callers. */
package com.ralsatec.listener;

public interface ILogoutListener {
    void onSuccess();
    void onFailed(String msg);
}
