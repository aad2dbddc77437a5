/* Stand-in for Huawei IAP (billing), written from this project's callers: a local service, not the real one. */
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoResult {
    private final List<String> productIds;

    public ProductInfoResult(List<String> productIds) {
        this.productIds = productIds;
    }
}
