/* Stand-in for Huawei IAP (billing), written from this project's callers: a local service, not the real one. */
package com.huawei.hms.iap.util;

import android.content.Intent;
import com.huawei.hms.iap.IapClient;

public final class IapClientHelper {
    private IapClientHelper() {}

    /** The return code a resolving screen put in its result; -1 when there is none. */
    public static int parseRespCodeFromIntent(Intent intent) {
        return intent.getIntExtra(IapClient.RETURN_CODE, -1);
    }
}
