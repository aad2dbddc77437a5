/* Stand-in for Huawei HMS Core, written from this project's callers: a local service, not the real one. */
package com.huawei.hms.support.account.request;

/** What a sign-in asks for: the game scope, and whether only the id is requested. */
public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams(false);

    private final boolean idOnly;

    AccountAuthParams(boolean idOnly) {
        this.idOnly = idOnly;
    }

    public boolean isIdOnly() {
        return idOnly;
    }
}
