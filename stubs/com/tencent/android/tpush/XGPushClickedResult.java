/* Stand-in for Tencent TPNS push, written from this project's callers. */
package com.tencent.android.tpush;

public class XGPushClickedResult extends XGPushMessage {
    public XGPushClickedResult(String title, String content, String customContent) {
        super(title, content, customContent);
    }
}
