/* Stand-in for Huawei HMS Core, written from this project's callers: a local service, not the real one. */
package com.huawei.hms.support.account.result;

import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.api.client.Status;
import org.json.JSONException;
import org.json.JSONObject;

/** The result the sign-in screen returns; a successful one signs its account in. */
public class AccountAuthResult {
    private Status status;
    private AuthAccount account;

    public AccountAuthResult fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        JSONObject statusJson = object.getJSONObject("status");
        status = new Status(statusJson.getInt("statusCode"), statusJson.optString("statusMessage"));
        JSONObject accountJson = object.optJSONObject("account");
        account = accountJson == null ? null : AuthAccount.fromJson(accountJson);
        if (status.getStatusCode() == 0 && account != null) {
            AccountAuthManager.signIn(account);
        }
        return this;
    }

    public Status getStatus() {
        return status;
    }

    public AuthAccount getAccount() {
        return account;
    }
}
