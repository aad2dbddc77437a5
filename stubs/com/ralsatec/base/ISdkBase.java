/* Stand-in for the aggregator framework (ralsatec core), written from this project's callers. */
package com.ralsatec.base;

import android.app.Activity;
import android.os.Bundle;

public interface ISdkBase {
    void init(Activity activity);
    void exit(Activity activity);
    boolean isChannelHasExitDialog();
    boolean callExtendApi(Activity activity, int apiType);
    boolean callExtendApiForResult(Activity activity, int apiType, Bundle extras);
    String getChannelVersion();
}
