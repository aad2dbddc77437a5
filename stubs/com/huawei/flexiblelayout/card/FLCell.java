/* Stand-in for Huawei FlexibleLayout, written from this project's callers. */
package com.huawei.flexiblelayout.card;

import com.huawei.flexiblelayout.data.FLCardData;

/** A card on a page, bound to its data. */
public class FLCell<T extends FLCardData> {
    private final T data;

    public FLCell(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
