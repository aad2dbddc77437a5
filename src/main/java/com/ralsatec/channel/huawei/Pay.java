/*
 * Runs one Huawei IAP purchase through a chain of asynchronous tasks. pay throttles and checks the
 * IAP environment, getProductInfo queries the product, and doPay creates a purchase intent and
 * launches the cashier. Later, queryPurchases reconciles owned purchases: verifyTicket posts each
 * record to the order's callback URL, and consumeProduct consumes one-time goods. A failed consume
 * arms a timer that runs queryPurchases again. The pending-consume flag lives both in a field and
 * in shared preferences. Results reach the RalsaTec pay listener only through the static
 * mOrderInfo, which pay sets.
 */
package com.ralsatec.channel.huawei;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;
import com.ralsatec.RalsaTec;
import com.ralsatec.base.IPayBase;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.error.ErrorUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay implements IPayBase {
    public static String TAG = Sdk.TAG_PRE + "pay";
    /**
     * In-memory copy of the persisted flag; setHasUnConsumeProduct writes both together.
     */
    private boolean hasUnConsumeProduct = false; // 是否有未消耗商品
    /**
     * Static, so it is shared by all calls; isFastClick updates it on every call, including
     * rejected ones.
     */
    private static long lastClickTime;
    private static final int FAST_CLICK_DELAY_TIME = 1000; // 快速点击间隔
    /**
     * Set when pay starts; cleared by each environment-check callback or, failing those, by the 10
     * s task on timeHandler.
     */
    private boolean isPaying; // 是否正在支付中
    private static volatile Pay instance;
    private final Handler timeHandler = new Handler(Looper.getMainLooper()); // 超时解绑切换到主线程
    /**
     * Static and left at the last order, so every later listener report uses that order's ids,
     * including reports from reconciliation.
     */
    public static OrderInfo mOrderInfo; // 存储本次的订单信息
    /**
     * Delay before the retry task created by doUsdkConsumeProduct runs.
     */
    private static int CALL_TIME = 10000; // 轮询延迟10s
    /**
     * Request codes passed to startResolutionForResult; the activity's result handling has to
     * compare against them.
     */
    public static int PAY_NOT_LOGIN_CODE = 6666;
    public static int PAY_SHOW_HUAWEI_CASHIER = 9999;

    private Pay() {
    }

    // 避免快速点击
    private static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) < FAST_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * Entry point: rejects a missing order, fast repeats and overlapping payments, records the
     * order and callback URL, updates role info, then checks whether the IAP environment is ready.
     */
    @Override
    public void pay(final Activity activity, final OrderInfo orderInfo, RoleInfo roleInfo) {
        Log.d(TAG, "pay");
        // payFailed only notifies when mOrderInfo is set, so this early report reaches the
        // listener only if an earlier order exists.
        if (orderInfo == null) {
            payFailed("没有订单信息");
            return;
        }

        if (isFastClick()) {
            Log.d(TAG, "pay.fast.limit");
            payFailed("点击太快，请稍后再试");
            return;
        }
        if (isPaying){
            Log.d(TAG,"paying.limit");
            payFailed("正在支付中，请勿重复操作");
            return;
        }
        // Dropping the earlier timeout keeps a single pending reset, so isPaying returns to false
        // after 10 s even if no task callback fires.
        timeHandler.removeCallbacksAndMessages(null);
        timeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isPaying = false;
            }
        }, 10000);
        isPaying = true;

        mOrderInfo = orderInfo;

        // Saved so that verifyTicket still has a URL after a restart, when mOrderInfo is null.
        PreferencesStorageUtil.setCallbackUrl(activity, orderInfo.getCallbackUrl());
        updateRoleInfo(roleInfo);// 更新角色信息
        try {
            Iap.getIapClient(activity).isEnvReady()
                    .addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
                        @Override
                        public void onSuccess(IsEnvReadyResult isEnvReadyResult) {
                            isPaying = false;
                            getProductInfo(activity, orderInfo);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            isPaying = false;
                            if (e instanceof IapApiException) {
                                Status status = ((IapApiException) e).getStatus();
                                // For 60050, the resolution is launched with PAY_NOT_LOGIN_CODE,
                                // and nothing is reported if there is no resolution. Other
                                // IapApiException codes besides 60054 also produce no report.
                                if (status.getStatusCode() == 60050) {
                                    if (status.hasResolution()) {
                                        try {
                                            status.startResolutionForResult(activity, PAY_NOT_LOGIN_CODE);// 界面提示未登录，再次登录支付
                                        } catch (IntentSender.SendIntentException exp) {
                                            payFailed("支付失败，玩家未登录");
                                        }
                                    }
                                } else if(status.getStatusCode() == 60054){
                                    // 用户当前登录的华为帐号所在的服务地不在华为IAP支持结算的国家/地区
                                    payFailed("用户当前登录的华为帐号所在的服务地不在华为IAP支持结算的国家/地区");
                                }
                            } else {
                                payFailed("外部错误");
                            }
                        }
                    })
                    .addOnCanceledListener(new OnCanceledListener() {
                        @Override
                        public void onCanceled() {
                            isPaying = false;
                            payCancel();
                        }
                    });
        } catch (Exception e) {
            // Catches synchronous exceptions thrown while getting the client or attaching
            // listeners.
            isPaying = false;
            ErrorUtils.printExceptionInfo(e);
            payFailed("支付异常");
        }
    }

    /**
     * 1.获取商品详情，成功后调起支付
     *
     * @param activity
     * @param orderInfo
     */
    public void getProductInfo(final Activity activity, final OrderInfo orderInfo) {
        // A single product id is queried.
        List<String> productIdList = new ArrayList<>();
        productIdList.add(orderInfo.getGoodsId()); // 传商品id
        ProductInfoReq req = new ProductInfoReq();
        // priceType: 0：消耗型商品；1：非消耗型商品；2：订阅型商品
        if (orderInfo.getGoodsType() == 1) {
            req.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION);
        } else {
            req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        }
        req.setProductIds(productIdList);
        Task<ProductInfoResult> task = Iap.getIapClient(activity)
                .obtainProductInfo(req);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                // The product result is not inspected; any success goes on to doPay.
                doPay(activity, orderInfo);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    payFailed("error code :" + apiException.getStatusCode());
                } else {
                    payFailed("其他外部错误");
                }
            }
        });
    }

    /**
     * 2.调起支付
     *
     * @param activity
     * @param orderInfo
     */
    public void doPay(final Activity activity, OrderInfo orderInfo) {
        // true:标记该请求对应的商品为待消耗商品；
        // false:标记该请求对应的商品为不消耗商品
        setHasUnConsumeProduct(activity, true);

        // The pending-consume flag was set just before this, and only a failed intent clears it
        // here.
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(orderInfo.getGoodsId());
        // priceType: 0：消耗型商品；1：非消耗型商品；2：订阅型商品
        if (orderInfo.getGoodsType() == 1) {
            req.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION);
        } else {
            req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        }
        // The SDK order id is attached as the purchase's developer payload.
        req.setDeveloperPayload(orderInfo.getSdkOrderId());

        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                Status status = result.getStatus();
                // The cashier opens only through the resolution. Its outcome arrives in the
                // activity's result handling under PAY_SHOW_HUAWEI_CASHIER, not in this listener.
                if (status.hasResolution()) {
                    try {
                        status.startResolutionForResult(activity, PAY_SHOW_HUAWEI_CASHIER);
                    } catch (IntentSender.SendIntentException exp) {
                        payFailed("支付失败，启动华为收银台失败.");
                    }
                } else {
                    payFailed("创建华为订单失败.");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                setHasUnConsumeProduct(activity, false); // 订单创建失败，标记为重试不需要额外处理
                String errorMsg = "";
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    errorMsg = "status :" + status + "returnCode :" + returnCode;
                    payFailed(errorMsg);
                } else {
                    payFailed("其他外部错误");
                }
            }
        });

    }

    /**
     * 3.调用obtainOwnedPurchases接口获取已购信息
     *
     * @param activity
     * @param continuationToken
     */
    public void queryPurchases(final Activity activity, String continuationToken) {
        // Consumable and subscription purchases are queried independently with the same
        // continuation token.
        final IapClient mClient = Iap.getIapClient(activity);
        IapRequestHelper.obtainOwnedPurchases(mClient, IapClient.PriceType.IN_APP_CONSUMABLE, continuationToken, new IapApiCallback<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                if (result == null) {
                    Log.e(TAG, "补单操作 result is null");
                    return;
                }

                Log.i(TAG, "obtainOwnedPurchases IN_APP_CONSUMABLE success");
                List<String> inAppPurchaseDataList; // 用户凭证信息

                if (result.getInAppPurchaseDataList() != null) {
                    inAppPurchaseDataList = result.getInAppPurchaseDataList();
                    Log.i(TAG, "IN_APP_CONSUMABLE inAppPurchaseDataList size:" + inAppPurchaseDataList.size());
                    for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                        String inAppPurchaseData = inAppPurchaseDataList.get(i);
                        // Each record is verified separately, and each starts its own network
                        // thread.
                        verifyTicket(activity, inAppPurchaseData); // 服务端验签
                    }
                }

                // 判断是否有可用的ContinuationToken
                if (!TextUtils.isEmpty(result.getContinuationToken())) {
                    // continuationToken塞到下次请求中去
                    queryPurchases(activity, result.getContinuationToken());
                }
            }

            @Override
            public void onFail(Exception e) {
                Log.e(TAG, "obtainOwnedPurchases, type=" + IapClient.PriceType.IN_APP_CONSUMABLE + ", " + e.getMessage());
                // Errors from the query are passed to ExceptionHandle instead of payFailed.
                ExceptionHandle.handle(activity, e);
            }
        });

        // When either type's result returns a token, queryPurchases is called again with it, which
        // re-issues the queries for both types.
        IapRequestHelper.obtainOwnedPurchases(mClient, IapClient.PriceType.IN_APP_SUBSCRIPTION, continuationToken, new IapApiCallback<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                if (result == null) {
                    Log.e(TAG, "补单操作 result is null");
                    return;
                }

                Log.i(TAG, "obtainOwnedPurchases IN_APP_SUBSCRIPTION success");
                List<String> inAppPurchaseDataList; // 用户凭证信息

                if (result.getInAppPurchaseDataList() != null) {
                    inAppPurchaseDataList = result.getInAppPurchaseDataList();
                    Log.i(TAG, "IN_APP_SUBSCRIPTION inAppPurchaseDataList size:" + inAppPurchaseDataList.size());
                    for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                        String inAppPurchaseData = inAppPurchaseDataList.get(i);
                        verifyTicket(activity, inAppPurchaseData); // 服务端验签

                    }
                }

                // 判断是否有可用的ContinuationToken
                if (!TextUtils.isEmpty(result.getContinuationToken())) {
                    // continuationToken塞到下次请求中去
                    queryPurchases(activity, result.getContinuationToken());
                }
            }

            @Override
            public void onFail(Exception e) {
                Log.e(TAG, "obtainOwnedPurchases, type=" + IapClient.PriceType.IN_APP_SUBSCRIPTION + ", " + e.getMessage());
                ExceptionHandle.handle(activity, e);
            }
        });
    }

    /**
     * 4.验证票据
     *
     * @param inAppPurchaseData
     */
    public void verifyTicket(final Activity activity, final String inAppPurchaseData) {
        // Posts the raw purchase record to the callback URL and, unless the server marks it as a
        // subscription, consumes it.
        Log.d(TAG, "verifyTicket");
        String url;
        // Prefers the current order's URL and falls back to the saved one, so reconciliation also
        // works at startup.
        if(mOrderInfo != null){
            url = mOrderInfo.getCallbackUrl();
        }else {
            url = PreferencesStorageUtil.getCallbackUrl(activity);
        }

        // With no URL the record is neither posted nor consumed, so it stays owned and comes back
        // on the next query.
        if (url == null || url.isEmpty()) {
            Log.d(TAG, "callback url is null, not need verifyTicket.");
            return;
        }

        StringBuilder sb;
        try {
            final String callbackUrl = url; // 用于校验支付结果的回调地址
            // The body is form-encoded as version=2&inAppPurchaseData=<encoded>, so {"a":1} is
            // sent as %7B%22a%22%3A1%7D.
            sb = new StringBuilder().append("version").append("=")
                    .append("2").append("&")
                    .append("inAppPurchaseData").append("=")
                    .append(URLEncoder.encode(inAppPurchaseData, "utf-8"));
            // The network call runs on a new thread, so the parsing and consumeProduct below run
            // off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String data = "";
                    try {
                        data = HttpRequestUtil.doPost(callbackUrl, sb.toString());
                        Log.d(TAG, "verifyTicket success");
                        Log.d(TAG, "data:" + data);
                        // An empty response leaves the purchase unconsumed for a later query.
                        if (data.isEmpty()) return;
                        // verify success
                        try {
                            // A response that is not valid JSON is caught below and likewise
                            // leaves the purchase unconsumed.
                            JSONObject results = new JSONObject(data);
                            // optInt returns 0 when "type" is missing, so such a response is
                            // treated as a one-time good and consumed.
                            int type = results.optInt("type"); // 1:订阅商品,否则属于一次性商品
                            if (type == 1) {
                                // 该周期订阅未消耗，直接处理结果
                                Log.d(TAG, "subscribe goods not need to deal");
                                setHasUnConsumeProduct(activity, false); // 期望下次重试queryPurchases不继续调用consumeProduct
                            } else {
                                Log.d(TAG, "common goods need to consume.");
                                // 前提：服务侧处理完成该次购买，开发者需要消耗该商品
                                consumeProduct(activity, inAppPurchaseData);
                            }
                        } catch (Exception err) {
                            // 处理失败，先不消耗，下次启动再处理
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 5.消耗商品
     *
     * @param activity
     * @param inAppPurchaseData
     */
    private void consumeProduct(final Activity activity, final String inAppPurchaseData) {
        Log.d(TAG, "consumeProduct");
        // If parsing fails, the token stays empty and the consume request is still sent with it.
        String purchaseToken = "";
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
        } catch (JSONException err) {
            // 解析失败时使用空的purchaseToken
        }
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);

        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                // Clearing the flag also makes a pending MTimer cancel its timer when it runs.
                setHasUnConsumeProduct(activity, false);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                setHasUnConsumeProduct(activity, true); // 消耗失败，期望下次重试queryPurchases继续调用consumeProduct
                // Each failed consume creates a new Timer, so several failures arm several
                // independent retries.
                doUsdkConsumeProduct(activity); // 置位开启轮询
                String errorMsg = "";
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    errorMsg = "status: " + status + "returnCode: " + returnCode;
                    // The report uses mOrderInfo, the last order started by pay, not data from the
                    // purchase record being consumed.
                    payFailed(errorMsg);
                } else {
                    errorMsg = e + "";
                    payFailed(errorMsg);
                }
            }
        });
    }

    /**
     * Inner task that re-runs queryPurchases through the main handler. doUsdkConsumeProduct
     * schedules it with a delay and no period, so run executes once per Timer.
     */
    public class MTimer extends TimerTask {
        Activity activity = null;
        Timer timer = null;
        int count = 0;

        public MTimer(Timer timer, Activity ctx) {
            this.timer = timer;
            this.activity = ctx;
        }

        @Override
        public void run() {
            // cancel() does not stop the current run, so the query below is still posted this
            // time.
            if (!PreferencesStorageUtil.getHasUnConsumeProduct(activity))
                timer.cancel();
            Log.d(TAG, "query " + count);
            count = count + 1;
            // Posts the activity to the handler, so queryPurchases runs on the handler's thread
            // instead of the Timer thread.
            Message msg = new Message();
            msg.what = 0;
            msg.obj = activity;
            handler.sendMessage(msg);
            if (count >= 9) { // 执行9次后停止
                setHasUnConsumeProduct(activity, false); // 停止后置位兜底
                timer.cancel();
            }
        }
    }

    /**
     * Built with the no-looper constructor, it uses the looper of the thread that first calls
     * getInstance.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                Activity a = (Activity) msg.obj;
                // A null token starts the query from the first page.
                Pay.getInstance().queryPurchases(a, null);
            }
            return false;
        }
    });

    public void doUsdkConsumeProduct(Activity ctx) {
        // Each call starts its own Timer thread.
        Timer timer = new Timer();
        timer.schedule(new MTimer(timer, ctx), CALL_TIME);
    }

    /**
     * Returns only the field, which starts as false in each process even if the saved flag is
     * true.
     */
    public boolean isHasUnConsumeProduct() {
        return this.hasUnConsumeProduct;
    }

    /**
     * Updates the field and the saved preference together so that both stay in step.
     */
    public void setHasUnConsumeProduct(Activity activity, boolean value) {
        this.hasUnConsumeProduct = value;
        PreferencesStorageUtil.setHasUnConsumeProduct(activity, value);
    }

    @Override
    public String getChannelPayParams() {
        // Always returns {"version":"2"}, the same version verifyTicket sends in its body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Copies the server and role fields from the pay call onto the stored role, and does nothing
     * if no role is stored. A null payRoleInfo throws here, and the exception is caught and
     * logged.
     */
    private void updateRoleInfo(RoleInfo payRoleInfo) {
        try {
            RoleInfo roleInfo = RoleInfoUtil.getRoleInfo();
            if (roleInfo != null) {
                roleInfo.setServerId(payRoleInfo.getServerId()); // 服务器id
                roleInfo.setServerName(payRoleInfo.getServerName()); // 服务器名称
                roleInfo.setRoleId(payRoleInfo.getRoleId()); // 角色id
                roleInfo.setRoleName(payRoleInfo.getRoleName()); // 角色名
                roleInfo.setRoleLevel(payRoleInfo.getRoleLevel()); // 角色等级
                roleInfo.setVipLevel(payRoleInfo.getVipLevel());
                RoleInfoUtil.setRoleInfo(roleInfo);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Notifies only when both a listener and mOrderInfo exist, passing the SDK order id, the CP
     * order id and the extra params; otherwise it only logs.
     */
    public static void paySuccess() {
        Log.d(TAG, "paySuccess");
        if (RalsaTec.getInstance().getPayListener() != null) {
            if (mOrderInfo != null) {
                RalsaTec.getInstance().getPayListener().onSuccess(mOrderInfo.getSdkOrderId(), mOrderInfo.getCpOrderId(), mOrderInfo.getExtraParams());
            }
        }
    }

    /**
     * Passes only the CP order id and the message, and only when a listener and mOrderInfo exist.
     */
    public static void payFailed(String msg) {
        Log.e(TAG, "payFailed msg:" + msg);
        if (RalsaTec.getInstance().getPayListener() != null) {
            if (mOrderInfo != null) {
                RalsaTec.getInstance().getPayListener().onFailed(mOrderInfo.getCpOrderId(), msg);
            }
        }
    }

    /**
     * Same guard as payFailed, passing only the CP order id.
     */
    public static void payCancel() {
        Log.d(TAG, "payCancel");
        if (RalsaTec.getInstance().getPayListener() != null) {
            if (mOrderInfo != null) {
                RalsaTec.getInstance().getPayListener().onCancel(mOrderInfo.getCpOrderId());
            }
        }
    }

    /**
     * Double-checked locking on the volatile field creates one instance; the handler is built on
     * the thread of that first call.
     */
    public static Pay getInstance() {
        if (instance == null) {
            synchronized (Pay.class) {
                if (instance == null) {
                    instance = new Pay();
                }
            }
        }
        return instance;
    }

}
