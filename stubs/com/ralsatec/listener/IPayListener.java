/* Stand-in for the aggregator framework (ralsatec core), written from this project's callers. */
package com.ralsatec.listener;

public interface IPayListener {
    void onSuccess(String sdkOrderId, String cpOrderId, String extraParams);
    void onCancel(String cpOrderId);
    void onFailed(String cpOrderId, String msg);
}
