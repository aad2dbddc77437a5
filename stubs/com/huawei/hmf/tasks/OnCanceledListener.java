/* Stand-in for the HMF task API (com.huawei.hmf.tasks), written from this project's callers. */
package com.huawei.hmf.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
