/*
 * Wraps a Play Billing BillingClient in one lazily created shared instance and forwards each
 * asynchronous result to the single registered BillingCallBack: connection setup, purchase
 * updates, purchase queries, consume, acknowledge, product details and the billing-flow launch.
 * init must run before the query, consume, acknowledge and purchase methods, because they call
 * billingClient directly. onDestroy ends the connection and clears both the client and the
 * callback, so those methods need a fresh init afterwards. A typical sequence is to connect, query
 * product details, launch the flow with those details, and then consume or acknowledge the
 * purchase that arrives through onPurchasesUpdated.
 */
package com.branelin.sdk.purchase.googlepay;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * Wraps BillingClient as a single shared connection.
 */
public class GooglePayBilling implements PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Prefix for log messages; the trailing space separates it from the method name that follows.
     */
    private final String CLS = "GooglePayBilling" + " ";

    /**
     * Lazily created by getInstance and shared by all callers in the process.
     */
    private static GooglePayBilling googlePayBilling;

    /**
     * Null until init and again after onDestroy; set it with init before calling any method that
     * uses it.
     */
    private BillingClient billingClient;

    /**
     * Only one receiver is held, so setting a new callback replaces the previous one. Results that
     * arrive while it is null are dropped.
     */
    private BillingCallBack billingCallBack;

    private GooglePayBilling() {

    }

    /**
     * Double-checked creation. The outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static GooglePayBilling getInstance() {
        if (googlePayBilling == null) {
            synchronized (GooglePayBilling.class) {
                if (googlePayBilling == null) {
                    googlePayBilling = new GooglePayBilling();
                }
            }
        }
        return googlePayBilling;
    }

    /**
     * Each call builds a new client with this object as the purchase listener, enables pending
     * purchases and replaces the field. It then starts connecting; the outcome arrives in
     * onBillingSetupFinished.
     */
    public void init(final Activity activity) {
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(this);
    }

    /** Whether the connection is up (false before init, after a failed setup, after onDestroy). */
    public boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    public void setBillingCallBack(BillingCallBack billingCallBack) {
        this.billingCallBack = billingCallBack;
    }

    /**
     * endConnection is called only when the client reports ready. Clearing the callback stops late
     * results from reaching a receiver that is being torn down.
     */
    public void onDestroy() {
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
        billingCallBack = null;
        billingClient = null;
    }

    /**
     * Called by the client with the outcome of a launched billing flow; the result and purchases
     * are passed to the callback unchanged.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingCallBack != null) {
            billingCallBack.onPurchasesUpdated(billingResult, purchases);
        }
    }

    /**
     * Reconnects with this same listener, so the new setup result is reported again through the
     * callback's startConnection.
     */
    @Override
    public void onBillingServiceDisconnected() {
        LogUtil.e("purchase",
                CLS + "onBillingServiceDisconnected");
        // Reconnect after the service connection is lost
        billingClient.startConnection(this);
    }

    /**
     * The setup result is forwarded whatever its response code; the callback decides whether the
     * connection succeeded.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        LogUtil.e("purchase",
                CLS + "startConnection" +
                        " onBillingSetupFinished" +
                        " billingResult:" + billingResult);
        if (billingCallBack != null) {
            billingCallBack.startConnection(billingResult);
        }
    }

    /**
     * Get current purchases and pass the result on
     *
     * @param isInApp true: query in-app purchases, false: query subscriptions
     */
    public void queryPurchasesAsync(final boolean isInApp) {
        LogUtil.i("purchase",
                CLS + "queryPurchasesAsync" +
                        " productType is isInApp:" + isInApp);
        // true maps to INAPP and false maps to SUBS, the same mapping that
        // queryProductDetailsAsync uses.
        String productType = isInApp ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS;
        QueryPurchasesParams queryProductExtraParams = QueryPurchasesParams
                .newBuilder()
                .setProductType(productType)
                .build();
        // The purchases found are reported through onQueryPurchasesResponse; this method itself
        // returns before they arrive.
        billingClient.queryPurchasesAsync(queryProductExtraParams,
                new PurchasesResponseListener() {
                    /**
                     *
                     * @param billingResult the billingResult of the response.
                     * @param nowPurchaseList the list of {@link Purchase}
                     */
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> nowPurchaseList) {

                        LogUtil.e("purchase",
                                CLS + "queryPurchasesAsync" +
                                        " onQueryPurchasesResponse" +
                                        " billingResult:" + billingResult);
                        if (billingCallBack != null) {
                            billingCallBack.onQueryPurchasesResponse(billingResult, nowPurchaseList);
                        }
                    }
                });
    }

    /**
     * Consume product
     */
    public void consumeAsync(final Purchase purchase) {
        // Consuming needs only the purchase token. The listener reports the result together with
        // the token that was consumed.
        LogUtil.i("purchase",
                CLS + "consumeAsync" +
                        " purchase:" + purchase);
        // Create a new ConsumeParams object.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {

            /**
             * This method is invoked when a purchase is consumed.
             * @param billingResult the result of consume request
             * @param purchaseToken the purchase token that was consumed
             */
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                LogUtil.e("purchase",
                        CLS + "consumeAsync" +
                                " onConsumeResponse" +
                                " billingResult:" + billingResult +
                                " purchaseToken:" + purchaseToken);
                if (billingCallBack != null) {
                    billingCallBack.onConsumeResponse(billingResult, purchaseToken);
                }
            }
        };

        // Call the consumeAsync method asynchronously with the parameters we defined above.
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Acknowledge a purchased product that is not yet acknowledged; otherwise report success directly
     */
    public void acknowledgePurchase(final Purchase purchase) {
        LogUtil.i("purchase",
                CLS + "acknowledgePurchase" +
                        " purchase:" + purchase);
        // Only a purchase in state PURCHASED that is not yet acknowledged is sent to the client. A
        // pending purchase or one that is already acknowledged takes the else branch and is
        // reported as OK without any request.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                /**
                 * @param billingResult the result of the acknowledge request
                 * @see AcknowledgePurchaseResponseListener
                 */
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    LogUtil.e("purchase",
                            CLS + "acknowledgePurchase" +
                                    " onAcknowledgePurchaseResponse" +
                                    " billingResult:" + billingResult +
                                    " purchase:" + purchase);
                    if (billingCallBack != null) {
                        billingCallBack.onAcknowledgePurchaseResponse(billingResult);
                    }
                }
            });
        } else {
            if (billingCallBack != null) {
                // A locally built result with code OK, so the callback receives the same kind of
                // value it gets from a real acknowledgement.
                BillingResult billingResult = BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.OK)
                        .setDebugMessage("success")
                        .build();
                billingCallBack.onAcknowledgePurchaseResponse(billingResult);
            }
        }
    }

    /**
     * Get product detail
     */
    public void queryProductDetailsAsync(final String productId, final boolean isInApp) {
        // The query holds a list with exactly one product, so the response describes at most that
        // product.
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                Arrays.asList(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(productId)
                                                .setProductType(isInApp ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS)
                                                .build()
                                )
                        )
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        if (billingCallBack != null) {
                            billingCallBack.onProductDetailsResponse(billingResult, productDetailsList);
                        }
                    }
                }
        );
    }

    /**
     * Purchase a product
     */
    public void launchBillingFlow(final Activity activity, final String oderId, final ProductDetails productDetails, final boolean isInApp) {
        // The empty list is replaced in both branches; each branch holds a single entry for
        // productDetails.
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        if (isInApp) {
            productDetailsParamsList = Arrays.asList(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                            .setProductDetails(productDetails)
                            // For One-time product, there's no need to call
                            // setOfferToken() method.
                            .build()
            );
        } else {
            // A subscription purchase needs an offer token. The code takes the first subscription
            // offer, so productDetails must come from a SUBS query that has at least one offer.
            productDetailsParamsList = Arrays.asList(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                            .setProductDetails(productDetails)
                            // use the offer token of the first available subscription offer
                            .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                            .build()
            );
        }

        final BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setIsOfferPersonalized(true)
                .setObfuscatedAccountId(oderId)
                .build();

        // The launch is posted through ThreadUtil.runOnMainThread. The callback gets only the
        // launch result; the purchase outcome arrives later through onPurchasesUpdated.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Launch the billing flow
                BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                if (billingCallBack != null) {
                    billingCallBack.onLaunchBillingFlow(billingResult);
                }
            }
        });
    }

    /**
     * Package-private receiver with one method for each asynchronous result this class produces.
     */
    interface BillingCallBack {
        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);

        void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> nowPurchaseList);

        void onConsumeResponse(BillingResult billingResult, String purchaseToken);

        void onAcknowledgePurchaseResponse(BillingResult billingResult);

        void onProductDetailsResponse(BillingResult billingResult,
                                      List<ProductDetails> productDetailsList);

        void onLaunchBillingFlow(BillingResult billingResult);

        /**
         * Receives the connection setup result, including the one after each reconnect.
         */
        void startConnection(BillingResult billingResult);
    }
}
