/* Stand-in for Tencent TPNS push, written from this project's callers. */
package com.tencent.android.tpush;

public class XGPushShowedResult extends XGPushMessage {
    public XGPushShowedResult(String title, String content, String customContent) {
        super(title, content, customContent);
    }
}
