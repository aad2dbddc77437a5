/* Stand-in for the aggregator framework (ralsatec core), written from this project's callers. */
package com.ralsatec.error;

import android.util.Log;

public final class ErrorUtils {
    private ErrorUtils() {
    }

    public static void printExceptionInfo(Throwable e) {
        Log.e("ralsatec", "exception", e);
    }
}
