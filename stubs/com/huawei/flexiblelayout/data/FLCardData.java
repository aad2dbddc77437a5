/* Stand-in for Huawei FlexibleLayout, written from this project's callers. */
package com.huawei.flexiblelayout.data;

/** The data behind a card. */
public class FLCardData {
}
