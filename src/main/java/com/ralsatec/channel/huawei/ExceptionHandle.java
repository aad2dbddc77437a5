package com.ralsatec.channel.huawei;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.support.api.client.Status;

/**
 * Handles the exceptions of IAP calls made outside a purchase.
 */
public class ExceptionHandle {
    private static final String TAG = Sdk.TAG_PRE + "ExceptionHandle";

    /**
     * Starts the status's resolution where it has one (its result comes back under
     * {@link Pay#PAY_NOT_LOGIN_CODE}); any other failure is logged.
     */
    public static void handle(Activity activity, Exception e) {
        if (!(e instanceof IapApiException)) {
            Log.e(TAG, "external error: " + e);
            return;
        }
        Status status = ((IapApiException) e).getStatus();
        if (status.hasResolution()) {
            try {
                status.startResolutionForResult(activity, Pay.PAY_NOT_LOGIN_CODE);
                return;
            } catch (IntentSender.SendIntentException exp) {
                Log.e(TAG, "start resolution failed: " + exp.getMessage());
            }
        }
        Log.e(TAG, "iap error code: " + status.getStatusCode() + " msg: " + status.getStatusMessage());
    }
}
