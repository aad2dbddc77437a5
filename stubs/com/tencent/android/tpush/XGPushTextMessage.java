/* Stand-in for Tencent TPNS push, written from this project's callers. */
package com.tencent.android.tpush;

public class XGPushTextMessage extends XGPushMessage {
    public XGPushTextMessage(String title, String content, String customContent) {
        super(title, content, customContent);
    }
}
