/* Stand-in for Huawei IAP (billing), written from this project's callers: a local service, not the real one. */
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
    private final String purchaseToken;

    public ConsumeOwnedPurchaseResult(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
