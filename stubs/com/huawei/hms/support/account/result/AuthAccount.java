/* Stand-in for Huawei HMS Core, written from this project's callers: a local service, not the real one. */
package com.huawei.hms.support.account.result;

import org.json.JSONException;
import org.json.JSONObject;

/** A signed-in Huawei account. */
public class AuthAccount {
    private final String openId;
    private final String unionId;
    private final String displayName;
    private final boolean realName;

    public AuthAccount(String openId, String unionId, String displayName, boolean realName) {
        this.openId = openId;
        this.unionId = unionId;
        this.displayName = displayName;
        this.realName = realName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Whether the account's holder passed real-name verification. */
    public boolean isRealName() {
        return realName;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("openId", openId).put("unionId", unionId).put("displayName", displayName)
                .put("realName", realName);
    }

    public static AuthAccount fromJson(JSONObject json) {
        return new AuthAccount(json.optString("openId"), json.optString("unionId"), json.optString("displayName"),
                json.optBoolean("realName"));
    }
}
