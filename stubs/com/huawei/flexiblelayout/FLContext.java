/* Stand-in for Huawei FlexibleLayout, written from this project's callers. */
package com.huawei.flexiblelayout;

import android.app.Activity;
import android.content.Context;

/** The page a card lives on. */
public class FLContext {
    private final Activity activity;

    public FLContext(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
