/* Stand-in for Huawei IAP (billing), written from this project's callers: a local service, not the real one. */
package com.huawei.hms.iap;

import android.content.Intent;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.api.client.Status;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Billing on in-memory state. A purchase's cashier screen is played by its intent's result, which
 * is unpaid (cancelled, 60000) unless a test has called {@link #setNextPurchaseResult} first. A
 * paid purchase stays owned until it is consumed.
 */
public class IapClient {
    public static final String RETURN_CODE = "returnCode";
    public static final String ERR_MSG = "errMsg";
    public static final String PURCHASE_DATA = "inAppPurchaseData";
    static final IapClient INSTANCE = new IapClient();

    private final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private int nextPurchaseResult = PurchaseResult.CANCELLED;

    public interface PriceType {
        int IN_APP_CONSUMABLE = 0;
        int IN_APP_NON_CONSUMABLE = 1;
        int IN_APP_SUBSCRIPTION = 2;
    }

    private interface PurchaseResult {
        int PAID = 0;
        int CANCELLED = 60000;
    }

    /** For tests only: the return code of the next purchase (0 = paid). */
    public synchronized void setNextPurchaseResult(int returnCode) {
        nextPurchaseResult = returnCode;
    }

    /** Ready while a Huawei account is signed in; otherwise fails with 60050 (not signed in). */
    public Task<IsEnvReadyResult> isEnvReady() {
        TaskCompletionSource<IsEnvReadyResult> source = new TaskCompletionSource<>();
        if (AccountAuthManager.getSignedInAccount() != null) {
            source.setResult(new IsEnvReadyResult());
        } else {
            Intent signIn = new Intent("com.huawei.hms.account.SIGN_IN").putExtra(RETURN_CODE, 60050);
            source.setException(new IapApiException(new Status(60050, "account not signed in", signIn)));
        }
        return source.getTask();
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        TaskCompletionSource<ProductInfoResult> source = new TaskCompletionSource<>();
        List<String> ids = req.getProductIds();
        if (ids == null || ids.isEmpty() || ids.contains(null) || ids.contains("")) {
            source.setException(new IapApiException(new Status(60001, "invalid product id")));
        } else {
            source.setResult(new ProductInfoResult(new ArrayList<>(ids)));
        }
        return source.getTask();
    }

    /** A cashier intent whose result is the purchase's outcome. */
    public synchronized Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        TaskCompletionSource<PurchaseIntentResult> source = new TaskCompletionSource<>();
        if (req.getProductId() == null || req.getProductId().isEmpty()) {
            source.setException(new IapApiException(new Status(60001, "invalid product id")));
            return source.getTask();
        }
        int returnCode = nextPurchaseResult;
        nextPurchaseResult = PurchaseResult.CANCELLED;
        Intent cashier = new Intent("com.huawei.hms.iap.CASHIER").putExtra(RETURN_CODE, returnCode);
        if (returnCode == PurchaseResult.PAID) {
            try {
                String token = UUID.randomUUID().toString();
                JSONObject purchase = new JSONObject()
                        .put("orderId", "HW" + System.currentTimeMillis())
                        .put("productId", req.getProductId())
                        .put("kind", req.getPriceType())
                        .put("developerPayload", req.getDeveloperPayload())
                        .put("purchaseToken", token)
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0);
                owned.put(token, purchase);
                cashier.putExtra(PURCHASE_DATA, purchase.toString());
            } catch (JSONException e) {
                source.setException(e);
                return source.getTask();
            }
        } else {
            cashier.putExtra(ERR_MSG, returnCode == PurchaseResult.CANCELLED ? "user cancelled" : "pay failed");
        }
        source.setResult(new PurchaseIntentResult(new Status(0, "success", cashier)));
        return source.getTask();
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra(RETURN_CODE, -1), data.getStringExtra(ERR_MSG),
                data.getStringExtra(PURCHASE_DATA));
    }

    /** The purchases paid and not consumed, of the request's price type. */
    public synchronized Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> list = new ArrayList<>();
        for (JSONObject purchase : owned.values()) {
            if (purchase.optInt("kind") == req.getPriceType()) {
                list.add(purchase.toString());
            }
        }
        TaskCompletionSource<OwnedPurchasesResult> source = new TaskCompletionSource<>();
        source.setResult(new OwnedPurchasesResult(list));
        return source.getTask();
    }

    public synchronized Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        TaskCompletionSource<ConsumeOwnedPurchaseResult> source = new TaskCompletionSource<>();
        if (owned.remove(req.getPurchaseToken()) != null) {
            source.setResult(new ConsumeOwnedPurchaseResult(req.getPurchaseToken()));
        } else {
            source.setException(new IapApiException(new Status(60003, "purchase not owned")));
        }
        return source.getTask();
    }
}
