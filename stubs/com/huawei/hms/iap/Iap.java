/*
 * Stand-in for the HMS in-app purchase SDK. It plays HMS Core and the Huawei cashier, with nothing
 * paid unless a test says so:
 *  - isEnvReady() succeeds while envReady (default true) holds, else fails with IapApiException;
 *  - createPurchaseIntent answers a Status whose startResolutionForResult opens the cashier with
 *    startActivityForResult (action PAY_ACTION). A test answers it by handing the activity the
 *    Intent from cashierResult(returnCode) (e.g. ShadowActivity.receiveResult); with
 *    OrderStatusCode.ORDER_STATE_SUCCESS a purchase is added to the owned purchases;
 *  - obtainOwnedPurchases lists the owned, unconsumed purchases of a price type; consume removes
 *    one by token.
 * The purchase data is JSON (productId, purchaseToken, developerPayload, kind, purchaseState) and
 * its "signature" is the SHA-256 hex of that JSON. resetStandIn() clears the state.
 */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.PurchaseIntentReq;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class Iap {
    /** Intent action of the stand-in cashier. */
    public static final String PAY_ACTION = "com.huawei.hms.iap.standin.PAY";
    /** Test hook: whether HMS Core is present and signed in. */
    public static volatile boolean envReady = true;
    /** Owned purchase data (JSON), unconsumed. */
    static final List<String> OWNED = Collections.synchronizedList(new ArrayList<String>());
    /** The last purchase the cashier was opened for. */
    static volatile PurchaseIntentReq pending;

    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }

    /**
     * Test hook: the cashier's answer to the last opened purchase. With ORDER_STATE_SUCCESS the
     * purchase becomes owned and the Intent carries its data and signature.
     */
    public static Intent cashierResult(int returnCode) throws Exception {
        Intent data = new Intent();
        data.putExtra("returnCode", returnCode);
        PurchaseIntentReq req = pending;
        if (returnCode == OrderStatusCode.ORDER_STATE_SUCCESS && req != null) {
            String json = new JSONObject().put("productId", req.getProductId()).put("kind", req.getPriceType())
                    .put("purchaseToken", UUID.randomUUID().toString()).put("developerPayload", req.getDeveloperPayload())
                    .put("purchaseState", 0).toString();
            OWNED.add(json);
            data.putExtra("inAppPurchaseData", json);
            data.putExtra("inAppDataSignature", sign(json));
        }
        return data;
    }

    /** Test hook: forgets purchases; HMS Core present again. */
    public static void resetStandIn() {
        envReady = true;
        OWNED.clear();
        pending = null;
    }

    static String sign(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
