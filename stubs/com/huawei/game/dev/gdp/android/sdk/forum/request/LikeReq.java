/* Stand-in for the Huawei game forum SDK, written from this project's callers: no forum server here. */
package com.huawei.game.dev.gdp.android.sdk.forum.request;

/** A like (opr 1) or unlike (opr 0) of a topic (type 0) or reply (type 1). */
public class LikeReq {
    private final int type;
    private final String id;
    private final int opr;

    private LikeReq(Builder builder) {
        type = builder.type;
        id = builder.id;
        opr = builder.opr;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public int getOpr() {
        return opr;
    }

    public static class Builder {
        private int type;
        private String id;
        private int opr;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setOpr(int opr) {
            this.opr = opr;
            return this;
        }

        public LikeReq build() {
            return new LikeReq(this);
        }
    }
}
