/* Stand-in for the aggregator framework (ralsatec core), written from this project's callers. */
package com.ralsatec.listener;

public interface IInitListener {
    void onSuccess();
    void onFailed(String msg);
}
