/* Stand-in for Huawei HMS Core, written from this project's callers: a local service, not the real one. */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import java.security.MessageDigest;
import org.json.JSONObject;

/**
 * Sign-in to a local account: the sign-in screen (played by its intent's result) signs in the
 * device's account, whose ids are derived from the package and the device id; it is a
 * real-name verified account.
 */
public final class AccountAuthManager {
    public static final String SIGN_IN_RESULT = "HUAWEIID_SIGNIN_RESULT";
    private static volatile AuthAccount signedIn;

    private AccountAuthManager() {}

    public static void signIn(AuthAccount account) {
        signedIn = account;
    }

    /** The signed-in account, or null. */
    public static AuthAccount getSignedInAccount() {
        return signedIn;
    }

    public static AccountAuthService getService(final Activity activity, AccountAuthParams params) {
        return new AccountAuthService() {
            @Override
            public Task<AuthAccount> silentSignIn() {
                TaskCompletionSource<AuthAccount> source = new TaskCompletionSource<>();
                if (signedIn != null) {
                    source.setResult(signedIn);
                } else {
                    source.setException(new ApiException(new Status(2002, "sign in required")));
                }
                return source.getTask();
            }

            @Override
            public Intent getSignInIntent() {
                String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                String openId = derive(activity.getPackageName() + ":" + device);
                Intent intent = new Intent("com.huawei.hms.account.SIGN_IN");
                try {
                    AuthAccount account = new AuthAccount(openId, derive(String.valueOf(device)), "player" + openId.substring(0, 6), true);
                    JSONObject result = new JSONObject()
                            .put("status", new JSONObject().put("statusCode", 0).put("statusMessage", "success"))
                            .put("account", account.toJson());
                    intent.putExtra(SIGN_IN_RESULT, result.toString());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return intent;
            }
        };
    }

    /** Hex SHA-256 of the text. */
    public static String derive(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
