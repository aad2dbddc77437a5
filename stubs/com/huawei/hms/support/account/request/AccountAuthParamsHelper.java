/* Stand-in for Huawei HMS Core, written from this project's callers: a local service, not the real one. */
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
    private boolean idOnly;

    public AccountAuthParamsHelper() {}

    public AccountAuthParamsHelper(AccountAuthParams params) {
        idOnly = params.isIdOnly();
    }

    public AccountAuthParamsHelper setId() {
        idOnly = true;
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(idOnly);
    }
}
