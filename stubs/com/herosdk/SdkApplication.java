/* Stand-in for the aggregator framework (herosdk face over the ralsatec core), written from this project's callers. */
package com.herosdk;

import android.app.Application;
import com.ralsatec.RalsaTec;

/** Starts the framework and hands the application to the channel plug-in. */
public class SdkApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        RalsaTec.getInstance().init(this);
        if (RalsaTec.getInstance().getLifecycle() != null) {
            RalsaTec.getInstance().getLifecycle().onApplicationInit(this);
        }
    }
}
