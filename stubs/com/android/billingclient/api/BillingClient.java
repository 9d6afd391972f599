/*
 * Stand-in for the Play Billing client. It plays an unpaid, in-memory store shared by all clients:
 *  - products exist only when a test registers them: registerProduct(ProductDetails);
 *  - startConnection answers setupResponseCode (default OK) to the state listener;
 *  - launchBillingFlow only queues the flow and returns OK; nothing is bought until a test calls
 *    completePurchase(responseCode[, purchaseState]), which answers the oldest queued flow through
 *    the client's PurchasesUpdatedListener (OK adds an owned Purchase);
 *  - queryPurchasesAsync / consumeAsync / acknowledgePurchase / queryProductDetailsAsync answer
 *    from that store. simulateServiceDisconnect() drops every connection.
 * Listener calls are posted to the main looper (run inline when there is none).
 * resetStandIn() clears the store between tests.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class BillingClient {

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    // ---------------------------------------------------------------- stand-in store (test hooks)

    /** Response code startConnection reports; set to e.g. ERROR to make setup fail. */
    public static volatile int setupResponseCode = BillingResponseCode.OK;

    private static final Object LOCK = new Object();
    private static final Map<String, ProductDetails> PRODUCTS = new LinkedHashMap<>();
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    private static final List<LaunchedFlow> PENDING_FLOWS = new ArrayList<>();
    private static final List<BillingClient> CONNECTED = new ArrayList<>();
    private static final AtomicLong ORDER_SEQ = new AtomicLong();

    /** A purchase flow started by launchBillingFlow and not yet answered. */
    public static final class LaunchedFlow {
        public final String productId;
        public final String productType;
        public final String offerToken;
        public final String obfuscatedAccountId;
        final BillingClient client;

        LaunchedFlow(BillingClient client, ProductDetails details, String offerToken, String accountId) {
            this.client = client;
            this.productId = details.getProductId();
            this.productType = details.getProductType();
            this.offerToken = offerToken;
            this.obfuscatedAccountId = accountId;
        }
    }

    /** Test hook: makes a product known to the store (replaces one with the same id and type). */
    public static void registerProduct(ProductDetails details) {
        synchronized (LOCK) {
            PRODUCTS.put(key(details.getProductType(), details.getProductId()), details);
        }
    }

    /** Test hook: flows launched and not yet answered, oldest first. */
    public static List<LaunchedFlow> getPendingFlows() {
        synchronized (LOCK) {
            return new ArrayList<>(PENDING_FLOWS);
        }
    }

    /** Test hook: every purchase the store holds (not consumed), in purchase order. */
    public static List<Purchase> getOwnedPurchases() {
        synchronized (LOCK) {
            return new ArrayList<>(OWNED.values());
        }
    }

    /** Test hook: same as completePurchase(responseCode, PurchaseState.PURCHASED). */
    public static Purchase completePurchase(int responseCode) {
        return completePurchase(responseCode, Purchase.PurchaseState.PURCHASED);
    }

    /**
     * Test hook: answers the oldest launched flow. With OK a Purchase in the given state is added
     * to the store and delivered (and returned); with any other code the listener gets that code
     * and a null list, and null is returned. Throws if no flow is pending.
     */
    public static Purchase completePurchase(int responseCode, int purchaseState) {
        final LaunchedFlow flow;
        Purchase purchase = null;
        synchronized (LOCK) {
            if (PENDING_FLOWS.isEmpty()) {
                throw new IllegalStateException("no purchase flow was launched");
            }
            flow = PENDING_FLOWS.remove(0);
            if (responseCode == BillingResponseCode.OK) {
                purchase = newPurchase(flow, purchaseState);
                OWNED.put(purchase.getPurchaseToken(), purchase);
            }
        }
        final BillingResult result = result(responseCode,
                responseCode == BillingResponseCode.OK ? "" : "purchase flow answered with " + responseCode);
        final List<Purchase> list = purchase == null ? null : Collections.singletonList(purchase);
        final PurchasesUpdatedListener listener = flow.client.purchasesUpdatedListener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchasesUpdated(result, list);
                }
            });
        }
        return purchase;
    }

    /** Test hook: drops every live connection and tells each state listener it was disconnected. */
    public static void simulateServiceDisconnect() {
        List<BillingClient> clients;
        synchronized (LOCK) {
            clients = new ArrayList<>(CONNECTED);
            CONNECTED.clear();
        }
        for (final BillingClient c : clients) {
            c.ready = false;
            final BillingClientStateListener l = c.stateListener;
            if (l != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        l.onBillingServiceDisconnected();
                    }
                });
            }
        }
    }

    /** Test hook: forgets products, purchases, flows and connections; setup answers OK again. */
    public static void resetStandIn() {
        synchronized (LOCK) {
            PRODUCTS.clear();
            OWNED.clear();
            PENDING_FLOWS.clear();
            for (BillingClient c : CONNECTED) {
                c.ready = false;
            }
            CONNECTED.clear();
        }
        setupResponseCode = BillingResponseCode.OK;
    }

    // ---------------------------------------------------------------- client

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final boolean pendingPurchasesEnabled;
    private volatile boolean ready;
    private volatile BillingClientStateListener stateListener;

    private BillingClient(Context context, PurchasesUpdatedListener listener, boolean pendingPurchasesEnabled) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
        this.pendingPurchasesEnabled = pendingPurchasesEnabled;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener, pendingPurchases);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        stateListener = listener;
        final int code = setupResponseCode;
        ready = code == BillingResponseCode.OK;
        synchronized (LOCK) {
            if (ready && !CONNECTED.contains(this)) {
                CONNECTED.add(this);
            }
        }
        final BillingResult r = result(code, ready ? "" : "billing setup answered with " + code);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(r);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
        synchronized (LOCK) {
            CONNECTED.remove(this);
        }
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final BillingResult r;
        final List<Purchase> out = new ArrayList<>();
        if (!ready) {
            r = disconnected();
        } else {
            String type = params == null ? null : params.getProductType();
            synchronized (LOCK) {
                for (Purchase p : OWNED.values()) {
                    if (type == null || type.equals(p.getProductType())) {
                        out.add(p);
                    }
                }
            }
            r = result(BillingResponseCode.OK, "");
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(r, out);
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final BillingResult r;
        final List<ProductDetails> out = new ArrayList<>();
        if (!ready) {
            r = disconnected();
        } else if (params == null || params.getProductList().isEmpty()) {
            r = result(BillingResponseCode.DEVELOPER_ERROR, "product list is empty");
        } else {
            synchronized (LOCK) {
                for (QueryProductDetailsParams.Product p : params.getProductList()) {
                    ProductDetails d = PRODUCTS.get(key(p.getProductType(), p.getProductId()));
                    if (d != null) {
                        out.add(d);
                    }
                }
            }
            r = result(BillingResponseCode.OK, "");
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(r, out);
            }
        });
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params == null ? null : params.getPurchaseToken();
        final BillingResult r;
        if (!ready) {
            r = disconnected();
        } else {
            synchronized (LOCK) {
                Purchase p = token == null ? null : OWNED.get(token);
                if (p == null || p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    r = result(BillingResponseCode.ITEM_NOT_OWNED, "no completed purchase with this token");
                } else {
                    OWNED.remove(token);
                    r = result(BillingResponseCode.OK, "");
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(r, token);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final String token = params == null ? null : params.getPurchaseToken();
        final BillingResult r;
        if (!ready) {
            r = disconnected();
        } else {
            synchronized (LOCK) {
                Purchase p = token == null ? null : OWNED.get(token);
                if (p == null || p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    r = result(BillingResponseCode.ITEM_NOT_OWNED, "no completed purchase with this token");
                } else {
                    try {
                        JSONObject json = p.copyJson();
                        json.put("acknowledged", true);
                        OWNED.put(token, sign(json));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    r = result(BillingResponseCode.OK, "");
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(r);
            }
        });
    }

    /**
     * Checks the request against the store and queues it; the purchase itself is answered later by
     * a test through completePurchase(...).
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        if (activity == null || params == null || params.getProductDetailsParamsList().size() != 1) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "exactly one product is expected");
        }
        BillingFlowParams.ProductDetailsParams pdp = params.getProductDetailsParamsList().get(0);
        ProductDetails details = pdp.getProductDetails();
        if (details == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "product details missing");
        }
        synchronized (LOCK) {
            if (!PRODUCTS.containsKey(key(details.getProductType(), details.getProductId()))) {
                return result(BillingResponseCode.ITEM_UNAVAILABLE, "product not registered: " + details.getProductId());
            }
            if (ProductType.SUBS.equals(details.getProductType())) {
                boolean known = false;
                if (details.getSubscriptionOfferDetails() != null) {
                    for (ProductDetails.SubscriptionOfferDetails o : details.getSubscriptionOfferDetails()) {
                        known |= o.getOfferToken() != null && o.getOfferToken().equals(pdp.getOfferToken());
                    }
                }
                if (!known) {
                    return result(BillingResponseCode.DEVELOPER_ERROR, "unknown subscription offer token");
                }
            }
            for (Purchase p : OWNED.values()) {
                if (details.getProductId().equals(p.getProductId())
                        && details.getProductType().equals(p.getProductType())) {
                    return result(BillingResponseCode.ITEM_ALREADY_OWNED, "item already owned");
                }
            }
            PENDING_FLOWS.add(new LaunchedFlow(this, details, pdp.getOfferToken(), params.getObfuscatedAccountId()));
        }
        return result(BillingResponseCode.OK, "");
    }

    // ---------------------------------------------------------------- helpers

    private static Purchase newPurchase(LaunchedFlow flow, int state) {
        if (state == Purchase.PurchaseState.PENDING && !flow.client.pendingPurchasesEnabled) {
            state = Purchase.PurchaseState.PURCHASED;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "STANDIN." + ORDER_SEQ.incrementAndGet());
            json.put("packageName", flow.client.context.getPackageName());
            json.put("productId", flow.productId);
            json.put("productType", flow.productType);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", state);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("acknowledged", false);
            if (flow.obfuscatedAccountId != null) {
                json.put("obfuscatedAccountId", flow.obfuscatedAccountId);
            }
            json.put("quantity", 1);
            return sign(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Purchase sign(JSONObject json) throws JSONException {
        String text = json.toString();
        return new Purchase(text, sha256Hex(text));
    }

    private static String sha256Hex(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String key(String type, String id) {
        return type + "/" + id;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "client is not connected");
    }

    private static void post(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            r.run();
        } else {
            new Handler(main).post(r);
        }
    }
}
