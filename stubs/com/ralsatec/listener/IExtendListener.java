/* Stand-in for the aggregator framework (ralsatec core), written from this project's callers. */
package com.ralsatec.listener;

import android.os.Bundle;

public interface IExtendListener {
    void onSuc(int apiType, Bundle result);
    void onFail(int apiType, String msg);
}
