/*
 * Connects the game's login, logout and role reporting to Huawei account and game services and
 * relays each outcome to the listeners held by RalsaTec. Login is a chain of asynchronous tasks:
 * silent sign-in, then fetching the current player, then fetching extra player info. A failure at
 * any stage reaches loginFailed, and success at the last stage reaches loginSuccess. The chain
 * stores player data in public static fields, and getChannelLoginParams later serializes them, so
 * its output reflects the most recent player fetched.
 */
package com.ralsatec.channel.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.ralsatec.RalsaTec;
import com.ralsatec.base.IUserBase;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.error.ErrorUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements IUserBase {

    public String TAG = Sdk.TAG_PRE + "user";
    public static final int TYPE_ENTER_GAME = 1;
    public static final int TYPE_CREATE_NEW_ROLE = 2;
    public static final int TYPE_LEVEL_UP = 3;
    public static String playerId = "";
    public static String displayName = "";
    public static String sessionId = "";
    public static String openId = "";
    public static String openIdSign = "";
    /**
     * Both start as "1" and are overwritten with "1" or "0" once extra player info arrives; until
     * then getChannelLoginParams reports "1" for each.
     */
    public static String relStatus = "1";
    public static String hasAdult = "1";
    public static String sign = "";
    public static String time = "";
    public static String unionId = "";
    public static int roleLevel = 0;
    public static boolean isRequirePlayerId = true;
    /**
     * Request code for the explicit sign-in activity launched by signInNewWay; Android returns the
     * result to the activity's onActivityResult tagged with this code.
     */
    public static final int SIGN_IN_REQUEST_CODE = 3000;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private volatile static User instance;
    private UserInfo userInfo = null;

    private User() {
    }

    @Override
    public void login(final Activity activity) {
        Log.d(TAG, "login");
        try {
            // The service is built on every call from getHuaweiIdParams, so it follows the current
            // Sdk authorization setting.
            AccountAuthService service = AccountAuthManager.getService(activity, getHuaweiIdParams());
            Task<AuthAccount> task = service.silentSignIn();
            task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                @Override
                public void onSuccess(AuthAccount authAccount) {
                    // The account is stored before the player lookup starts, so SignInCenter
                    // already holds it while the rest of the chain runs.
                    SignInCenter.get().updateAuthAccount(authAccount);
                    getCurrentPlayer(activity);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        Log.e(TAG, "signIn failed:" + apiException.getStatusCode());
                        Log.e(TAG, "signIn failed:" + apiException.getMessage());
                        // start the get sign in intent
                        Log.e(TAG, "start getSignInIntent");
                        // Falls back to the interactive sign-in screen only when package
                        // com.huawei.hwid is installed and Sdk.getVersionCode reports at least
                        // 40000300. For example, a value of 40000299, or a missing package, sends
                        // the status code and message to loginFailed instead.
                        if (checkAppInstalled(activity, "com.huawei.hwid") && Sdk.getVersionCode(activity) >= 40000300) {
                            signInNewWay(activity);
                        } else {
                            Log.e(TAG, "return to cp login failed;");
                            String msg = "code:" + apiException.getStatusCode() + " msg:" + apiException.getMessage();
                            loginFailed("sign in failed:" + msg);
                        }
                    }
                }
            });
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            loginFailed(e.getMessage());
        }
    }


    /**
     * Reports whether a package is present by asking PackageManager for it with flags 0. It
     * returns false for a null or empty name, and also when the lookup throws
     * NameNotFoundException.
     */
    private boolean checkAppInstalled(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Starts the interactive sign-in and returns at once; no task listener is attached, so the
     * outcome only arrives through the activity result for SIGN_IN_REQUEST_CODE.
     */
    public void signInNewWay(Activity activity) {
        AccountAuthParams authParams = getHuaweiIdParams();
        AccountAuthService service = AccountAuthManager.getService(activity, authParams);
        Intent intent = service.getSignInIntent();
        activity.startActivityForResult(intent, SIGN_IN_REQUEST_CODE);
    }

    /**
     * When isLoginWithoutAuthorization is set, only the ID scope is requested; otherwise the SDK's
     * default game authorization parameters are used.
     */
    public AccountAuthParams getHuaweiIdParams() {
        if (Sdk.getInstance().isLoginWithoutAuthorization()) {
            return new AccountAuthParamsHelper().setId().createParams();
        } else {
            return new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
        }
    }

    public void getCurrentPlayer(final Activity activity) {
        // The trial-process handler is registered before the player is requested, so it is in
        // place for the lookup that follows.
        Games.setGameTrialProcess(new MyGameTrialProc(activity));
        Games.getPlayersClient(activity).getGamePlayer(true).addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {

                String msg = "display:" + player.getDisplayName() + "\n"
                        + "playerId:" + player.getPlayerId() + "\n"
                        + "unionId:" + player.getUnionId() + "\n"
                        + "openId:" + player.getOpenId() + "\n"
                        + "openIdSign:" + player.getOpenIdSign() + "\n"
                        + "playerLevel:" + player.getLevel() + "\n"
                        + "timestamp:" + player.getSignTs() + "\n"
                        + "playerSign:" + player.getPlayerSign();
                Log.e(TAG, "get CurrentPlayer success ===>" + msg);

                // These static fields feed gamePlayExtra (playerId, displayName) and
                // getChannelLoginParams (the rest).
                playerId = player.getPlayerId();
                displayName = player.getDisplayName();
                unionId = player.getUnionId();
                openId = player.getOpenId();
                openIdSign = player.getOpenIdSign();
                time = player.getSignTs();
                roleLevel = player.getLevel();
                sign = player.getPlayerSign();
                // gamePlayExtra only starts another asynchronous task, so the float window is
                // shown without waiting for login to finish.
                gamePlayExtra(activity);
                Games.getBuoyClient(activity).showFloatWindow();
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            String msg = "code:" + apiException.getStatusCode() + " msg:" + apiException.getStatusMessage();
                            // For status 7400 or 7018 the Sdk is initialized again, but this
                            // attempt still reports failure, so the caller has to start login
                            // over.
                            if (7400 == apiException.getStatusCode() || 7018 == apiException.getStatusCode()) {
                                Sdk.getInstance().init(activity);
                            }
                            loginFailed("get CurrentPlayer failed ===>" + msg);
                        }
                    }
                });
    }

    public void gamePlayExtra(final Activity activity) {
        // Guards against running before getCurrentPlayer has filled playerId; an empty or null id
        // ends the chain with a failure.
        if (TextUtils.isEmpty(playerId)) {
            loginFailed("get CurrentPlayer failed ===> playerId is null");
            Log.e(TAG, "GetCurrentPlayer first.");
            return;
        }
        // sessionId is passed as stored in the static field; nothing in this class assigns it.
        Task<PlayerExtraInfo> task = Games.getPlayersClient(activity).getPlayerExtraInfo(sessionId);
        task.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
            @Override
            public void onSuccess(PlayerExtraInfo playerExtraInfo) {
                if (null != playerExtraInfo) {
                    Log.e(TAG, "IsRealName: " + playerExtraInfo.getIsRealName()
                            + ", IsAdult: " + playerExtraInfo.getIsAdult()
                            + ", PlayerId: " + playerExtraInfo.getPlayerId()
                            + ", PlayerDuration: " + playerExtraInfo.getPlayerDuration());
                    // Booleans are mapped to the "1"/"0" strings used by getChannelLoginParams; a
                    // real-name but under-age player gives relStatus "1" and hasAdult "0".
                    relStatus = playerExtraInfo.getIsRealName() ? "1" : "0";
                    hasAdult = playerExtraInfo.getIsAdult() ? "1" : "0";
                    // Login completes with the Huawei playerId as uid and an empty token.
                    loginSuccess(activity, playerId, displayName, "");
                } else {
                    loginFailed("get CurrentPlayer failed ===> extra info is null");
                    Log.e(TAG, "Player extra info is empty.");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int statusCode = apiException.getStatusCode();
                    String responseMsg = "code:" + statusCode + " msg:" + apiException.getStatusMessage();
                    Log.e(TAG, responseMsg);
                    // && binds tighter than ||, so login still succeeds for 7006 regardless of
                    // network, and for 7002 only while a network is available. For example, 7002
                    // while offline goes to loginFailed.
                    if (statusCode == 7002 && NetworkUtil.isNetworkAvailable(activity) || statusCode == 7006) {
                        loginSuccess(activity, playerId, displayName, "");
                    } else {
                        loginFailed("get CurrentPlayer failed ===> " + responseMsg);
                    }
                }
            }
        });
    }

    @Override
    public void logout(final Activity activity) {
        Log.d(TAG, "logout");
        try {
            // Logout only notifies the logout listener; no Huawei sign-out call is made here.
            logoutSuccess();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, int type) {
        Log.d(TAG, "submitRoleInfo");
        try {
            RoleInfoUtil.setRoleInfo(roleInfo);

            // Every type stores the role info, but only TYPE_ENTER_GAME (1) also calls gameBegin;
            // types 2 and 3 are stored only.
            if (type == TYPE_ENTER_GAME) {
                Sdk.getInstance().gameBegin(activity);
            }

        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public String getChannelLoginParams() {
        try {
            // Values come from the static fields filled during login, so calling this before login
            // completes yields the empty defaults and "1" for both status flags.
            JSONObject json = new JSONObject();
            json.put("version", "1");
            json.put("time", time);
            json.put("roleLevel", roleLevel);
            json.put("sign", sign);
            json.put("unionId", unionId);
            json.put("openId", openId);
            json.put("openIdSign", openIdSign);
            json.put("relStatus", relStatus);
            json.put("hasAdult", hasAdult);
            return json.toString();
        } catch (JSONException e) {
            ErrorUtils.printExceptionInfo(e);
        }
        // Reached only when a put throws JSONException, giving callers an empty string rather than
        // partial JSON.
        return "";
    }

    /**
     * userInfo is replaced on every call. When no login listener is registered, the info is kept
     * but huLogin is not called.
     */
    public void loginSuccess(Activity activity, String uid, final String userName, String token) {
        Log.d(TAG, "loginSuccess");

        userInfo = new UserInfo();
        userInfo.setUid(uid);
        userInfo.setUsername(userName);
        userInfo.setToken(token);

        if (RalsaTec.getInstance().getLoginListener() != null) {
            RalsaTec.huLogin(activity, userInfo, RalsaTec.getInstance().getLoginListener());
        }
    }

    public void loginFailed(String msg) {
        Log.e(TAG, "loginFailed msg:" + msg);

        if (RalsaTec.getInstance().getLoginListener() != null) {
            RalsaTec.getInstance().getLoginListener().onFailed(msg);
        }
    }

    public void loginCancel() {
        Log.d(TAG, "loginCancel");

        if (RalsaTec.getInstance().getLoginListener() != null) {
            RalsaTec.getInstance().getLoginListener().onCancel();
        }
    }

    /**
     * Mirrors loginSuccess but routes through the switch-account listener, so huLogin reports the
     * result to that listener instead.
     */
    public void switchAccountSuccess(Activity activity, String uid, String userName, String token) {
        Log.d(TAG, "switchAccountSuccess");

        userInfo = new UserInfo();
        userInfo.setUid(uid);
        userInfo.setUsername(userName);
        userInfo.setToken(token);

        if (RalsaTec.getInstance().getSwitchAccountListener() != null) {
            RalsaTec.huLogin(activity, userInfo, RalsaTec.getInstance().getSwitchAccountListener());
        }
    }

    public void switchAccountFailed(String msg) {
        Log.e(TAG, "switchAccountFailed msg:" + msg);

        if (RalsaTec.getInstance().getSwitchAccountListener() != null) {
            RalsaTec.getInstance().getSwitchAccountListener().onFailed(msg);
        }
    }

    public void switchAccountCancel() {
        Log.d(TAG, "switchAccountCancel");

        if (RalsaTec.getInstance().getSwitchAccountListener() != null) {
            RalsaTec.getInstance().getSwitchAccountListener().onCancel();
        }
    }

    public void logoutSuccess() {
        Log.d(TAG, "logoutSuccess");

        if (RalsaTec.getInstance().getLogoutListener() != null) {
            RalsaTec.getInstance().getLogoutListener().onSuccess();
        }
    }

    public void logoutFailed(String msg) {
        Log.e(TAG, "logoutFailed msg:" + msg);

        if (RalsaTec.getInstance().getLogoutListener() != null) {
            RalsaTec.getInstance().getLogoutListener().onFailed(msg);
        }
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * from each creating one.
     */
    public static User getInstance() {
        if (null == instance) {
            synchronized (User.class) {
                if (null == instance) {
                    instance = new User();
                }
            }
        }
        return instance;
    }

    /**
     * Eagerly created holder for the signed-in Huawei account. Because currentAuthAccount is
     * static, every caller sees the same account, and it stays null until the first silent sign-in
     * succeeds.
     */
    public static class SignInCenter {
        private static SignInCenter INS = new SignInCenter();

        public static SignInCenter get() {
            return INS;
        }

        private static AuthAccount currentAuthAccount;

        public void updateAuthAccount(AuthAccount AuthHuaweiId) {
            currentAuthAccount = AuthHuaweiId;
        }

        public AuthAccount getAuthAccount() {
            return currentAuthAccount;
        }
    }
}
