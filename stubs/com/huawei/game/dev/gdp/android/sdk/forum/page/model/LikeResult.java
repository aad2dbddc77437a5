/* Stand-in for the Huawei game forum SDK, written from this project's callers: no forum server here. */
package com.huawei.game.dev.gdp.android.sdk.forum.page.model;

/** The outcome of a like, posted to the page as JSON. */
public class LikeResult {
    private String tid;
    private String pid;
    private boolean success;
    private String errorCode;
    private String errorMsg;
    private int type;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final LikeResult result = new LikeResult();

        public Builder setTid(String tid) {
            result.tid = tid;
            return this;
        }

        public Builder setPid(String pid) {
            result.pid = pid;
            return this;
        }

        public Builder setSuccess(boolean success) {
            result.success = success;
            return this;
        }

        public Builder setErrorCode(String errorCode) {
            result.errorCode = errorCode;
            return this;
        }

        public Builder setErrorMsg(String errorMsg) {
            result.errorMsg = errorMsg;
            return this;
        }

        public Builder setType(int type) {
            result.type = type;
            return this;
        }

        public LikeResult build() {
            return result;
        }
    }
}
