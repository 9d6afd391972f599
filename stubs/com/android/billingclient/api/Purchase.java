/*
 * Stand-in for a Play Billing purchase: an immutable view of a JSON record written by the
 * stand-in BillingClient. The "signature" is a SHA-256 hex digest of that JSON, not a store
 * signature. JSON keys (own format): orderId, packageName, productId, productType, purchaseTime,
 * purchaseState, purchaseToken, acknowledged, obfuscatedAccountId, quantity.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", null);
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", false);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    /** Stand-in accessor: the single product bought. */
    public String getProductId() {
        return json.optString("productId", null);
    }

    /** Stand-in accessor: the obfuscated account id given to the purchase flow. */
    public String getObfuscatedAccountId() {
        return json.optString("obfuscatedAccountId", null);
    }

    String getProductType() {
        return json.optString("productType", null);
    }

    JSONObject copyJson() {
        try {
            return new JSONObject(originalJson);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
