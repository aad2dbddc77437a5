/* Stand-in for the aggregator framework (herosdk face over the ralsatec core), written from this project's callers. */
package com.herosdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import com.herosdk.bean.OrderInfo;
import com.herosdk.bean.RoleInfo;
import com.herosdk.bean.ShareInfo;
import com.herosdk.bean.UserInfo;
import com.herosdk.listener.IBrowserCallback;
import com.herosdk.listener.IExitListener;
import com.herosdk.listener.IInitListener;
import com.herosdk.listener.IKickListener;
import com.herosdk.listener.ILoginListener;
import com.herosdk.listener.ILogoutListener;
import com.herosdk.listener.IOAIDListener;
import com.herosdk.listener.IPayListener;
import com.herosdk.listener.IProtocolListener;
import com.herosdk.listener.IScreenShotListener;
import com.herosdk.listener.IShareListener;
import com.herosdk.listener.ISwitchAccountListener;
import com.ralsatec.RalsaTec;
import com.ralsatec.common.PluginNode;

/**
 * What the game side calls: it drives the channel plug-in that {@link RalsaTec} found through its
 * four base interfaces, and turns the plug-in's results into the herosdk listeners' calls.
 */
public class HeroSdk {
    private static final HeroSdk INSTANCE = new HeroSdk();
    private static final String PREFS = "ralsatec_protocol";
    private static final String KEY_AGREED = "agreed";

    private final RalsaTec core = RalsaTec.getInstance();
    private IProtocolListener protocolListener;
    private IKickListener kickListener;
    private IScreenShotListener screenShotListener;
    private UserInfo userInfo;
    private String kickResult;

    private static final int SWITCH_ACCOUNT = 3;
    /** The share platform code of a name the framework does not know. */
    private static final int UNKNOWN_SHARE_PLATFORM = 20000;

    public static HeroSdk getInstance() {
        return INSTANCE;
    }

    // ---- settings

    public String getChannelSdkVersionName() {
        return core.getSdk() == null ? "" : core.getSdk().getChannelVersion();
    }

    public int getChannelId() {
        return parseInt(core.getCustomParams("channelId"));
    }

    public String getChannelName() {
        return core.getCustomParams("channelName");
    }

    public String getChannelMsg() {
        return core.getChannelMsg();
    }

    public int getCii() {
        return parseInt(core.getCustomParams("cii"));
    }

    public String getCustomParams(String key) {
        return core.getCustomParams(key);
    }

    public String getProjectId(Activity activity) {
        core.init(activity);
        return core.getCustomParams("projectId");
    }

    public boolean isChannelHasExitDialog() {
        return core.getSdk() != null && core.getSdk().isChannelHasExitDialog();
    }

    /** The signed-in user, null before a login and after a logout. */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- listeners

    public void setInitListener(IInitListener listener) {
        core.setInitListener(listener);
    }

    public void setExitListener(IExitListener listener) {
        core.setExitListener(listener);
    }

    /** The plug-in's pay results reach the listener with "" for an absent order value. */
    public void setPayListener(final IPayListener listener) {
        core.setPayListener(new com.ralsatec.listener.IPayListener() {
            @Override
            public void onSuccess(String sdkOrderId, String cpOrderId, String extraParams) {
                listener.onSuccess(orEmpty(sdkOrderId), orEmpty(cpOrderId), orEmpty(extraParams));
            }

            @Override
            public void onCancel(String cpOrderId) {
                listener.onCancel(orEmpty(cpOrderId));
            }

            @Override
            public void onFailed(String cpOrderId, String msg) {
                listener.onFailed(orEmpty(cpOrderId), orEmpty(msg));
            }
        });
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public void setLogoutListener(final ILogoutListener listener) {
        core.setLogoutListener(new com.ralsatec.listener.ILogoutListener() {
            @Override
            public void onSuccess() {
                userInfo = null;
                listener.onSuccess();
            }

            @Override
            public void onFailed(String msg) {
                listener.onFailed(msg);
            }
        });
    }

    public void setLoginListener(ILoginListener listener) {
        core.setLoginListener(adapt(listener));
    }

    public void setSwitchAccountListener(ISwitchAccountListener listener) {
        core.setSwitchAccountListener(adapt(listener));
    }

    /** The plug-in's user reaches the game side as the signed-in herosdk user. */
    private com.ralsatec.listener.ISwitchAccountListener adapt(final ILoginListener listener) {
        return new com.ralsatec.listener.ISwitchAccountListener() {
            @Override
            public void onSuccess(com.ralsatec.bean.UserInfo user) {
                listener.onSuccess(signedIn(user));
            }

            @Override
            public void onFailed(String msg) {
                listener.onFailed(msg);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        };
    }

    private UserInfo signedIn(com.ralsatec.bean.UserInfo user) {
        UserInfo info = new UserInfo();
        info.setUid(user.getUid());
        info.setUsername(user.getUsername());
        info.setToken(user.getToken());
        info.setServerMessage(user.getServerMessage());
        info.setExtendParams(user.getExtendParams());
        info.setIsFirstLogin(userInfo == null);
        userInfo = info;
        return info;
    }

    public void setProtocolListener(IProtocolListener listener) {
        protocolListener = listener;
    }

    public void setKickListener(IKickListener listener) {
        kickListener = listener;
    }

    public void setScreenShotListener(IScreenShotListener listener) {
        screenShotListener = listener;
    }

    /** Tells the framework that the channel kicked the user out; the kick listener hears it. */
    public void onUserKicked(int code, String message) {
        userInfo = null;
        if (kickListener != null) {
            kickListener.onKick(code, message);
        }
    }

    /** The game's answer to a kick: "1" handled, "0" not. */
    public void notifyKickResult(String result) {
        kickResult = result;
    }

    public String getKickResult() {
        return kickResult;
    }

    /** Tells the framework that a screenshot was saved at path. */
    public void onScreenShotTaken(String path) {
        if (screenShotListener != null) {
            screenShotListener.onScreenShot(path);
        }
    }

    // ---- protocol

    /** The protocol state: {"agreed": true|false}. */
    public org.json.JSONObject getProtocolResult(Activity activity) {
        org.json.JSONObject result = new org.json.JSONObject();
        try {
            result.put("agreed", isAgreed(activity));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    private boolean isAgreed(Activity activity) {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    private void agree(Activity activity) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, true).apply();
        if (protocolListener != null) {
            protocolListener.onAgree();
        }
        core.getPlugins().invoke(PluginNode.ON_AGREE_PROTOCOL, activity);
    }

    // ---- lifecycle

    /** Runs the plug-in's onCreate, then asks for the protocol agreement unless it was given before. */
    public void onCreate(final Activity activity) {
        core.init(activity);
        if (core.getLifecycle() != null) {
            core.getLifecycle().onCreate(activity);
        }
        if (isAgreed(activity)) {
            agree(activity);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Protocol")
                .setMessage("Please read and agree to the user agreement and privacy policy.")
                .setCancelable(false)
                .setPositiveButton("Agree", (dialog, which) -> agree(activity))
                .setNegativeButton("Decline", (dialog, which) -> activity.finish())
                .show();
    }

    public void onStart(Activity activity) {
        if (core.getLifecycle() != null) core.getLifecycle().onStart(activity);
    }

    public void onResume(Activity activity) {
        if (core.getLifecycle() != null) core.getLifecycle().onResume(activity);
    }

    public void onPause(Activity activity) {
        if (core.getLifecycle() != null) core.getLifecycle().onPause(activity);
    }

    public void onStop(Activity activity) {
        if (core.getLifecycle() != null) core.getLifecycle().onStop(activity);
    }

    public void onRestart(Activity activity) {
        if (core.getLifecycle() != null) core.getLifecycle().onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        if (core.getLifecycle() != null) core.getLifecycle().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (core.getLifecycle() != null) core.getLifecycle().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (core.getLifecycle() != null) core.getLifecycle().onActivityResult(activity, requestCode, resultCode, data);
    }

    /** The plug-in has no permission handling; nothing to hand on. */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    // ---- jobs

    public void init(Activity activity, String productId, String productKey) {
        core.init(activity);
        if (core.getSdk() == null) {
            if (core.getInitListener() != null) core.getInitListener().onFailed("no channel plug-in");
            return;
        }
        core.getSdk().init(activity);
    }

    public void login(Activity activity) {
        if (core.getUser() != null) core.getUser().login(activity);
    }

    public void logout(Activity activity) {
        if (core.getUser() != null) core.getUser().logout(activity);
    }

    public void enterGame(Activity activity, RoleInfo roleInfo) {
        submitRoleInfo(activity, roleInfo, 1);
    }

    public void createNewRole(Activity activity, RoleInfo roleInfo) {
        submitRoleInfo(activity, roleInfo, 2);
    }

    public void roleLevelUp(Activity activity, RoleInfo roleInfo) {
        submitRoleInfo(activity, roleInfo, 3);
    }

    private void submitRoleInfo(Activity activity, RoleInfo roleInfo, int type) {
        if (core.getUser() != null) core.getUser().submitRoleInfo(activity, roleInfo, type);
        core.getPlugins().invoke(PluginNode.SUBMIT_ROLE_INFO, activity, roleInfo);
    }

    /** Gives the order the framework's own order id, then hands it to the plug-in. */
    public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        if (orderInfo.getSdkOrderId() == null || orderInfo.getSdkOrderId().isEmpty()) {
            orderInfo.setSdkOrderId("HS" + orderInfo.getCpOrderId());
        }
        if (core.getPay() != null) core.getPay().pay(activity, orderInfo, roleInfo);
    }

    public void exit(Activity activity) {
        if (core.getSdk() != null) core.getSdk().exit(activity);
    }

    /**
     * 3 is the framework's own account switch; other types go to the plug-in's callExtendApi, and
     * where that declines, its callExtendApiForResult.
     */
    public boolean callExtendApi(Activity activity, int apiType) {
        if (core.getSdk() == null) {
            return false;
        }
        if (apiType == SWITCH_ACCOUNT) {
            core.switchAccount(activity);
            return true;
        }
        return core.getSdk().callExtendApi(activity, apiType)
                || core.getSdk().callExtendApiForResult(activity, apiType, new Bundle());
    }

    public void doShare(Activity activity, int platform, ShareInfo shareInfo, IShareListener listener) {
        if (shareInfo == null) {
            listener.onShareFailed(platform, "share info is null");
            return;
        }
        if (platform == UNKNOWN_SHARE_PLATFORM || platform == 0) {
            listener.onShareFailed(platform, "unknown share platform");
            return;
        }
        String text = shareInfo.getText() == null ? "" : shareInfo.getText();
        if (shareInfo.getUrl() != null && !shareInfo.getUrl().isEmpty()) {
            text = text + " " + shareInfo.getUrl();
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, shareInfo.getTitle())
                .putExtra(Intent.EXTRA_TEXT, text.trim());
        try {
            activity.startActivity(Intent.createChooser(intent, shareInfo.getTitle()));
            listener.onShareSucceed(platform);
        } catch (Exception e) {
            listener.onShareFailed(platform, e.getMessage());
        }
    }

    public void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void openBrowser(Activity activity, String webId, IBrowserCallback callback) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webId)));
            callback.onSuccess(webId);
        } catch (Exception e) {
            callback.onFailed(webId, String.valueOf(e.getMessage()));
        }
    }

    public void launchBarcodeScanner(Activity activity, String channelId) {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN").putExtra("channelId", channelId);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            android.util.Log.w("herosdk", "no barcode scanner: " + e.getMessage());
        }
    }

    /** The device's advertising id stand-in: the Android id. */
    public void getOAID(Activity activity, IOAIDListener listener) {
        listener.onOAID(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
