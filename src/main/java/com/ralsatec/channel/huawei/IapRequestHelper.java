/*
 * Sends an owned-purchases query for one price type and one page to the given IapClient, then
 * forwards the asynchronous task's outcome: a result goes to the callback's onSuccess and an
 * exception to its onFail. Nothing is logged beyond the request, retried, cached or followed to
 * further pages here.
 */
package com.ralsatec.channel.huawei;

import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;

/**
 * Builds the IAP requests and routes each task's result to an {@link IapApiCallback}.
 */
public class IapRequestHelper {
    private static final String TAG = Sdk.TAG_PRE + "IapRequestHelper";

    /**
     * 查询已购未消耗商品
     *
     * @param priceType         商品类型
     * @param continuationToken 分页查询的位置, 首次查询传null
     */
    public static void obtainOwnedPurchases(IapClient mClient, final int priceType, String continuationToken,
                                            final IapApiCallback<OwnedPurchasesResult> callback) {
        Log.d(TAG, "obtainOwnedPurchases type=" + priceType);
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(priceType);
        req.setContinuationToken(continuationToken);
        // The task answers later, on the thread the HMS task picks, so the callback is the only
        // route the outcome takes. The exception goes to onFail exactly as the task raised it,
        // without unwrapping or a status check.
        mClient.obtainOwnedPurchases(req).addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                callback.onSuccess(result);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                callback.onFail(e);
            }
        });
    }
}
