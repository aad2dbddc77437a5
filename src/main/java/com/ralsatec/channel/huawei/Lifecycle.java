/*
 * Implements the ILifecycleBase hooks for the Huawei channel, forwarding activity events to Sdk,
 * Pay and User and to HMS services. onApplicationInit initializes AppGallery Connect from an asset
 * file, and onCreate registers the application with HMS and starts processing any unconsumed
 * purchase. onResume reads install-channel data from an AppGallery content provider while none is
 * stored in RalsaTec, and shows the game float window that onPause hides. onActivityResult
 * dispatches results by request code to sign-in handling, a retry of the product lookup, or
 * purchase-result handling, which updates Pay's unconsumed-product flag. getInstance lazily
 * creates and returns a single shared instance.
 */
package com.ralsatec.channel.huawei;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.AGConnectOptionsBuilder;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.support.account.result.AccountAuthResult;
import com.ralsatec.RalsaTec;
import com.ralsatec.base.ILifecycleBase;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Lifecycle implements ILifecycleBase {

    public static String TAG = Sdk.TAG_PRE + "lifecycle";

    /**
     * getTrackId queries this provider, passing the game's package name as the selection argument.
     */
    public static final String PROVIDER_URL = "content://com.huawei.appmarket.commondata/item/5";

    /**
     * Cursor column positions; which one holds the track JSON depends on the column count, as
     * handled in getTrackId. Position 3 is never read.
     */
    private static final int INDEX_REFERRER = 0;
    private static final int INDEX_ENTER_AG_TIME = 1;
    private static final int INDEX_START_DOWNLOAD_TIME = 2;
    private static final int INDEX_TRACKID = 4;
    
    /**
     * Initializes the AGConnectInstance instance and the agconnect-services.json configuration file used by AppGallery Connect.
     * @param context the context of the project.
     */
    @Override
    public void onApplicationInit(Context context) {
        Log.d(TAG, "onApplicationInit");
        try {
            AGConnectOptionsBuilder optionsBuilder = new AGConnectOptionsBuilder();
            // The configuration comes from agconnect-services.json in assets; if opening it throws
            // IOException, only a stack trace is printed and AGConnect is left uninitialized.
            AGConnectInstance.initialize(context, optionsBuilder.setInputStream(context.getAssets().open("agconnect-services.json")));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化
     * 处理未消耗商品
     * @param activity
     */
    @Override
    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
        HuaweiMobileServicesUtil.setApplication(activity.getApplication());
        // Sets the unconsumed flag to true before calling doUsdkConsumeProduct, the same pair
        // onActivityResult uses after a failed payment.
        Pay.getInstance().setHasUnConsumeProduct(activity, true);
        Pay.getInstance().doUsdkConsumeProduct(activity);
    }

    /**
     * 开始游戏
     * @param activity
     */
    @Override
    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
        Sdk.getInstance().gameBegin(activity);
    }

    /**
     * 游戏活动
     * 推广渠道id 记录
     * 华为 游戏 显示悬浮窗口
     * @param activity
     */
    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");

        String channelMsg = RalsaTec.getInstance().getChannelMsg();
        // The provider is queried only while no channel message is stored. getTrackId returns at
        // least "{}", so once RalsaTec keeps that value, later resumes skip the query.
        if (TextUtils.isEmpty(channelMsg)) {
            String trackId = getTrackId(activity.getPackageName(), activity);
            RalsaTec.getInstance().setChannelMsg(trackId);
        } else {
            Log.e(TAG, "trackId = " + channelMsg);
        }

        // Shown on every resume and hidden in onPause, so the float window appears only while the
        // activity is in the foreground.
        Games.getBuoyClient(activity).showFloatWindow();
    }

    /**
     * 获取渠道数据
     * @param packageName 包名
     * @param activity 活动
     * @return
     */
    private String getTrackId(String packageName, Activity activity) {
        // Stays empty, giving "{}", when the cursor is null, there are 2 or fewer columns, or any
        // read or JSON parse throws, because the broad catch swallows all of these.
        JSONObject jsonObject = new JSONObject();
        JSONObject trackJsonObject = null;
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(PROVIDER_URL);
            ContentResolver resolver = activity.getContentResolver();
            // The package name is passed as a selection argument with no selection clause.
            cursor = resolver.query(uri, null, null, new String[]{packageName}, null);
            if (cursor != null) {
                // The return value is ignored; on an empty cursor the next getString throws, and
                // the catch leaves the result empty.
                cursor.moveToFirst();
                Log.e(TAG, "getTrackId==> packageName = " + packageName);
                // The layout is chosen by column count: with 5 or more columns the track JSON is
                // at index 4, with 3 or 4 it is parsed from index 0, and with 2 or fewer nothing
                // is read. For example, a 4-column cursor takes the last branch and parses its
                // referrer column as JSON.
                if (cursor.getColumnCount() > INDEX_TRACKID) {
                    Log.d(TAG, "getTrackId==> referrer = " + cursor.getString(INDEX_REFERRER));  //安装包信息
                    String enterAgTime = cursor.getString(INDEX_ENTER_AG_TIME);
                    Log.d(TAG, "getTrackId==> enter app gallery time =" + enterAgTime);  //进入应用市场时间
                    String downloadTime = cursor.getString(INDEX_START_DOWNLOAD_TIME);
                    Log.d(TAG, "getTrackId==> download time =" + downloadTime);  ////开始下载时间
                    String trackId = cursor.getString(INDEX_TRACKID);
                    // Parsed before any put, so invalid JSON throws here and jsonObject gets no
                    // keys at all.
                    trackJsonObject = new JSONObject(trackId);
                    Log.d(TAG, "getTrackId==> track id = " + trackJsonObject.toString());  ////渠道数据
                    jsonObject.put("EnterAGTime", enterAgTime);
                    jsonObject.put("InstallTime", downloadTime);
                    jsonObject.put("TrackId", trackJsonObject);
                } else if (cursor.getColumnCount() <= 2) {
                    Log.d(TAG, "app gallery not support");
                } else {
                    String enterAgTime = cursor.getString(INDEX_ENTER_AG_TIME);
                    Log.d(TAG, "getTrackId==> enter app gallery time =" + enterAgTime);  //进入应用市场时间
                    String downloadTime = cursor.getString(INDEX_START_DOWNLOAD_TIME);
                    Log.d(TAG, "getTrackId==> download time =" + downloadTime);  ////开始下载时间
                    String trackId = cursor.getString(INDEX_REFERRER);
                    trackJsonObject = new JSONObject(trackId);
                    Log.d(TAG, "getTrackId==> referrer = " + cursor.getString(INDEX_REFERRER));  //安装包信息
                    jsonObject.put("EnterAGTime", enterAgTime);
                    jsonObject.put("InstallTime", downloadTime);
                    jsonObject.put("TrackId", trackJsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Diagnostic logging only: getString and get throw JSONException for a missing key, so a
        // track object without "channel" also skips the two logs after it.
        if(null != trackJsonObject && !TextUtils.isEmpty(trackJsonObject.toString())) {
            try {
                Log.d(TAG, "getTrackId==> json channel id=" + trackJsonObject.getString("channel"));
                Log.d(TAG, "getTrackId==> json callback=" + trackJsonObject.get("callback"));
                Log.d(TAG, "getTrackId==> json taskid=" + trackJsonObject.get("taskid"));
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        Log.d(TAG, "getTrackId==> trackId = " + jsonObject.toString());  ////渠道数据
        // The result looks like {"EnterAGTime":…,"InstallTime":…,"TrackId":{…}}, with TrackId
        // nested as an object rather than a string.
        return jsonObject.toString();
    }

    /**
     * 隐藏游戏浮窗
     * @param activity
     */
    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
        Games.getBuoyClient(activity).hideFloatWindow();
    }

    @Override
    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
        // Paired with gameBegin in onStart.
        Sdk.getInstance().gameEnd(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    /**
     * 登录回调; 订单回调
     * @param context
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 携带数据
     */
    @Override
    public void onActivityResult(final Activity context, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode:" + requestCode);
        // Request code 3000 goes to sign-in handling; a cancelled result calls loginCancel without
        // reading the intent.
        if (3000 == requestCode) {
            if (resultCode == Activity.RESULT_CANCELED) {
                User.getInstance().loginCancel();
                return;
            }
            handleSignInResult(data, context);
        } else if (Pay.PAY_NOT_LOGIN_CODE == requestCode) {
            // A null intent returns silently, without any Pay callback.
            if (null == data) {
                return;
            }
            int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
            // Response code 0 retries the product lookup with the order kept in Pay.mOrderInfo;
            // any other code fails the payment and reports that code.
            if (returnCode == 0) {
                Pay.getInstance().getProductInfo(context, Pay.mOrderInfo);
            } else {
                Pay.payFailed("error code" + returnCode);
            }
        } else if (Pay.PAY_SHOW_HUAWEI_CASHIER == requestCode) {
            if (null == data) {
                Log.e(TAG, "data is null");
                return;
            }
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(context).parsePurchaseResultInfoFromIntent(data);
            Log.d(TAG, "purchaseResultInfo.getReturnCode:" + purchaseResultInfo.getReturnCode() + " ,errMsg:" + purchaseResultInfo.getErrMsg());
            // 处理支付成功 extra String inAppPurchaseData
            // 处理支付失败
            // 处理取消支付
            switch (purchaseResultInfo.getReturnCode()) {
                // Every branch sets Pay's unconsumed-product flag. Success, cancel and unlisted
                // codes clear it, while -1, 1 and 60051 set it and immediately call
                // doUsdkConsumeProduct.
                case 0:
                    Pay.getInstance().setHasUnConsumeProduct(context, false);
                    // 支付成功，显示success
                    Pay.paySuccess();

                    String inAppPurchaseDataTemp = purchaseResultInfo.getInAppPurchaseData();
                    Log.d("bugli", "pay success");

                    // paySuccess has already been reported before verifyTicket is called with the
                    // purchase data string.
                    Pay.getInstance().verifyTicket(context, inAppPurchaseDataTemp);
                    break;
                case -1:
                case 1:
                case 60051:
                    Pay.payFailed(purchaseResultInfo.getErrMsg());
                    Pay.getInstance().setHasUnConsumeProduct(context, true);
                    Pay.getInstance().doUsdkConsumeProduct(context);
                    break;
                case 60000:
                    //用户取消支付
                    Pay.getInstance().setHasUnConsumeProduct(context, false);
                    Pay.payCancel();
                    break;
                default:
                    // Unlisted return codes clear the flag but report no success, failure or
                    // cancel to Pay.
                    Pay.getInstance().setHasUnConsumeProduct(context, false);
                    break;
            }
        }
    }

    /**
     * 处理华为登录回调
     * @param data
     * @param context
     */
    private void handleSignInResult(Intent data, Activity context) {
        if (data == null) {
            User.getInstance().loginFailed("====>signIn intent is null");
            Log.e(TAG, "signIn intent is null");
            return;
        }
        // Each early return calls loginFailed with its own message, so a caller waiting on login
        // always gets an outcome.
        String jsonSignInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
        if (TextUtils.isEmpty(jsonSignInResult)) {
            User.getInstance().loginFailed("====>signIn intent's data is null");
            Log.e(TAG, "SignIn result is empty");
            return;
        }
        try {
            // fromJson throws JSONException on malformed input, which is reported below as a parse
            // failure.
            AccountAuthResult signInResult = new AccountAuthResult().fromJson(jsonSignInResult);
            if (0 == signInResult.getStatus().getStatusCode()) {
                Log.e(TAG, "Sign in success.");
                Log.e(TAG, "Sign in result: " + signInResult.getStatus().getStatusCode());
                // The account is stored in SignInCenter before getCurrentPlayer is called.
                User.SignInCenter.get().updateAuthAccount(signInResult.getAccount());
                User.getInstance().getCurrentPlayer(context);
            } else {
                String msg = "code:" + signInResult.getStatus().getStatusCode()
                        + " msg:" + signInResult.getStatus().getStatusMessage();
                User.getInstance().loginFailed("====> sign in failed " + msg);
                Log.e(TAG, "Sign in failed: " + msg);
            }
        } catch (JSONException e) {
            User.getInstance().loginFailed("====>parse signIn result error.");
            Log.e(TAG, "Failed to convert json from signInResult.");
        }
    }

    /**
     * toast
     * @param activity 活动
     * @param msg 信息
     */
    public void showToast(final Activity activity, final String msg) {
        try {
            Log.d(TAG, "showToast msg:" + msg);
            // An empty message or a null activity returns without showing anything.
            if (TextUtils.isEmpty(msg) || activity == null) {
                return;
            }
            // A Toast has to be created on the UI thread, so the toast is posted there, which lets
            // callers on other threads use this method.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * volatile makes the double-checked lock in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static Lifecycle instance = null;
    private Lifecycle() {}

    public static Lifecycle getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (Lifecycle.class) {
                if (instance == null) {
                    instance = new Lifecycle();
                }
            }
        }
        return instance;
    }
}
