/* Stand-in for the aggregator framework (herosdk face over the ralsatec core), written from this project's callers. */
package com.herosdk.listener;

public interface IShareListener {
    void onShareSucceed(int code);
    void onShareFailed(int code, String err);
    void onShareCancel(int code);
}
