/* Stand-in for Tencent TPNS push, written from this project's callers. */
package com.tencent.android.tpush;

/** What the push results and messages carry: title, content and the custom content JSON. */
public class XGPushMessage {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getCustomContent() { return customContent; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{title=" + title + ", content=" + content + "}";
    }
}
