/* Stand-in for Huawei HMS Core, written from this project's callers: a local service, not the real one. */
package com.huawei.hms.support.account.service;

import android.content.Intent;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;

public interface AccountAuthService {
    /** Succeeds with the account signed in on this device; fails with 2002 while none is. */
    Task<AuthAccount> silentSignIn();

    /** The sign-in screen; its result is extra HUAWEIID_SIGNIN_RESULT. */
    Intent getSignInIntent();
}
