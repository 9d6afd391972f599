/* Stand-in for the HMS in-app purchase client (see Iap for what it plays). */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IapClient {

    public static final class PriceType {
        public static final int IN_APP_CONSUMABLE = 0;
        public static final int IN_APP_SUBSCRIPTION = 2;

        private PriceType() {
        }
    }

    private final Activity activity;

    IapClient(Activity activity) {
        this.activity = activity;
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        return Iap.envReady ? Task.forResult(new IsEnvReadyResult())
                : Task.<IsEnvReadyResult>forException(new IapApiException(60050, "HMS Core not available"));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        synchronized (Iap.OWNED) {
            for (String json : Iap.OWNED) {
                if (kind(json) == req.getPriceType()) {
                    data.add(json);
                    signatures.add(Iap.sign(json));
                }
            }
        }
        return Task.forResult(new OwnedPurchasesResult(data, signatures));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(final PurchaseIntentReq req) {
        return Task.forResult(new PurchaseIntentResult(new Status() {
            @Override
            public void startResolutionForResult(Activity activity, int requestCode) {
                Iap.pending = req;
                activity.startActivityForResult(new Intent(Iap.PAY_ACTION).putExtra("productId", req.getProductId()), requestCode);
            }
        }));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1), data.getStringExtra("inAppPurchaseData"),
                data.getStringExtra("inAppDataSignature"));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        synchronized (Iap.OWNED) {
            for (String json : Iap.OWNED) {
                if (token(json).equals(req.getPurchaseToken())) {
                    Iap.OWNED.remove(json);
                    return Task.forResult(new ConsumeOwnedPurchaseResult());
                }
            }
        }
        return Task.forException(new IapApiException(60051, "not owned"));
    }

    private static int kind(String json) {
        try {
            return new JSONObject(json).getInt("kind");
        } catch (Exception e) {
            return -1;
        }
    }

    private static String token(String json) {
        try {
            return new JSONObject(json).getString("purchaseToken");
        } catch (Exception e) {
            return "";
        }
    }
}
