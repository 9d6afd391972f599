/*
 * Runs one Google Play billing session for an item and reports results to a payment listener and,
 * for restores, to a subscription listener. Once the activity passes itself in, the billing setup
 * result arrives in startConnection, which queries owned purchases. onQueryPurchasesResponse,
 * validateGooglePayReceipt and the consume and acknowledge responses then walk that list one
 * purchase at a time, with queryPurchases and validateIndex as the shared cursor. A later
 * queryProductDetailsAsync call starts the buy phase: product details refresh the price and
 * currency, server payment parameters supply the payload, and the purchases from the billing flow
 * go through the same walk. Finished or failed steps call uiAction.exit(), and the UI decides what
 * comes next.
 */
package com.branelin.sdk.purchase.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateGooglePayReceipt;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the activity-facing PaymentAction and as the GooglePayBilling callback, which it
 * registers on itself in onActivityCreate.
 */
public class GoogleNativePayment implements PaymentAction, GooglePayBilling.BillingCallBack {

    private final String CLS = "GoogleNativePayment" + " ";
    private Activity activity;
    private BranelinPayInfo info;
    private boolean isInApp;
    /**
     * When true, the final consume or acknowledge does not report code 106 to the payment
     * listener. GooglePayActivity constructs this class with it set to true, and its exit() clears
     * it before the buy phase.
     */
    private boolean isFromInit;
    private final PaymentAction.PaymentUIAction uiAction;
    private BasePayManager.OnPayResultInternalListener listener;
    private BasePayManager.OnRestoreSubsResultListener subListener;

    /**
     * Purchases being validated. Each query or purchase update replaces the whole list, and the
     * walk reads it by validateIndex.
     */
    List<Purchase> queryPurchases = new ArrayList<>();
    /**
     * Index of the next purchase to validate, not the current one. validateGooglePayReceipt
     * increments it before its server call, so after purchase 0 of 2 it is 1, and the walk goes on
     * while size >= validateIndex + 1.
     */
    int validateIndex = 0;//用于遍历

    /**
     * Details from the last successful product query. buyInventory looks the item up here, so the
     * list stays empty until onProductDetailsResponse succeeds.
     */
    List<ProductDetails> productDetailsList = new ArrayList<>();


    /**
     * Either listener may be null, and every callback checks for null before using one.
     */
    GoogleNativePayment(BranelinPayInfo info, boolean isInApp, PaymentAction.PaymentUIAction uiAction, boolean isFromInit,
                        BasePayManager.OnPayResultInternalListener listener,
                        BasePayManager.OnRestoreSubsResultListener subListener) {
        this.info = info;
        this.isInApp = isInApp;
        this.isFromInit = isFromInit;
        this.uiAction = uiAction;
        this.listener = listener;
        this.subListener = subListener;
    }

    public void setFromInit(boolean fromInit) {
        isFromInit = fromInit;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // The callback is set before init so that any result produced by init reaches this
        // instance.
        GooglePayBilling.getInstance().setBillingCallBack(this);
        GooglePayBilling.getInstance().init(activity);
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {
        GooglePayBilling.getInstance().onDestroy();
        // Drops the activity reference so it is not held after destroy.
        this.activity = null;
    }

    /**
     * Starts the buy phase, and the answer arrives in onProductDetailsResponse. isInApp selects
     * the product type to query.
     */
    public void queryProductDetailsAsync() {
        GooglePayBilling.getInstance().queryProductDetailsAsync(info.getItemId(), isInApp);
    }


    /**
     * 运行服务器验证
     *
     * @param purchase 存有订单信息的对象实例
     */
    private void validateGooglePayReceipt(Purchase purchase, boolean isAcknowledge) {
        LogUtil.d("purchase", CLS+"validateGooglePayReceipt purchase:" + purchase);

        validateIndex++;

        if (isAcknowledge) {
            new CmdValidateGooglePayReceipt().validateGooglePayReceipt(new CmdValidateGooglePayReceipt.ValidateGooglePayReceiptListener() {
                @Override
                public void onSuccess() {
                    LogUtil.d("purchase", CLS+"validateGooglePayReceipt onSuccess validateIndex:" + validateIndex);
                    if (listener != null) {
                        listener.onSuccess(104);
                    }
                    if (isInApp) {
                        GooglePayBilling.getInstance().consumeAsync(purchase);
                    } else {
                        GooglePayBilling.getInstance().acknowledgePurchase(purchase);
                    }
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    LogUtil.d("purchase", CLS+"validateGooglePayReceipt onFail:" + error + " validateIndex:" + validateIndex);
                    // Example: with three purchases and the second one failing, validateIndex is 2
                    // and 3 >= 3, so the third purchase is tried.
                    if (queryPurchases.size() >= validateIndex + 1) {
                        validateGooglePayReceipt(queryPurchases.get(validateIndex), queryPurchases.get(validateIndex).getPurchaseState() == Purchase.PurchaseState.PURCHASED);
                    } else {
                        if (subListener != null) {
                            subListener.onFail(error);
                        }
                        if (listener != null) {
                            listener.onFail(103,error);
                        }
                        uiAction.exit();
                    }
                }
            }, purchase.getOriginalJson(), purchase.getSignature());
        } else {
            if (queryPurchases.size() >= validateIndex + 1) {
                validateGooglePayReceipt(queryPurchases.get(validateIndex), queryPurchases.get(validateIndex).getPurchaseState() == Purchase.PurchaseState.PURCHASED);
            } else {
                // Every remaining purchase was pending, so the walk ends without any listener
                // call.
                uiAction.exit();
            }
        }

    }

    /**
     * 购买商品
     *
     * @param info             购买的信息
     * @param developerPayload 透传参数
     */
    private void buyInventory(BranelinPayInfo info, String developerPayload) {
        // A billing flow is launched for each detail whose product id matches. If none match,
        // nothing is launched and neither a listener nor exit is called.
        for (ProductDetails productDetails: productDetailsList) {
            if (info.getItemId().equals(productDetails.getProductId())) {
                GooglePayBilling.getInstance().launchBillingFlow(activity, developerPayload, productDetails, isInApp);
            }
        }
    }


    @Override
    public void onPaymentParamsFetch() {
        // Sends the order id, payload, price, currency and region from info. Price and currency
        // were just refreshed from the product details when a one-time offer existed.
        new CmdPurchaseGetPaymentParams().getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSucceed(BranelinSDKPaymentParams params) {
                LogUtil.d("purchase", "Pull the payment parameter successfully, initiate payment.");
                buyInventory(info, params.getDeveloperPayload());
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if (listener != null) {
                    listener.onFail(101, error);
                }
                uiAction.exit();
            }
        }, info.getSdkOrderId(), info.getPayLoad(), info.getPrice(), info.getCurrency(), info.getRegion());
    }

    @Override
    public void startConnection(BillingResult billingResult) {
        // A successful setup only checks purchases already owned. Buying waits until the
        // activity's exit() calls queryProductDetailsAsync.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            GooglePayBilling.getInstance().queryPurchasesAsync(isInApp);
        } else {
            if (listener != null) {listener.onFail(100, BranelinSDKError.newBuilder(10035).setClientMessage("googlePaySetUpFail").setErrorDomain("SDKErrorDomainSDKServer").setDomainMessage(billingResult.getDebugMessage()).setDomainCode(billingResult.getResponseCode()).build());}
            // A restore has no payment listener: its own listener hears the failure.
            if (subListener != null) {subListener.onFail(BranelinSDKError.newBuilder(10035).setClientMessage("googlePaySetUpFail").setErrorDomain("SDKErrorDomainSDKServer").setDomainMessage(billingResult.getDebugMessage()).setDomainCode(billingResult.getResponseCode()).build());}
            uiAction.exit();
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchaseList != null) {
                // A null list keeps the previous queryPurchases instead of clearing it.
                queryPurchases = purchaseList;
            }

            validateIndex = 0;

            if (queryPurchases.size() >= validateIndex + 1) {
                validateGooglePayReceipt(queryPurchases.get(validateIndex), queryPurchases.get(validateIndex).getPurchaseState() == Purchase.PurchaseState.PURCHASED);
            } else {
                // Nothing is owned: both listeners get success (payment code 0) and exit runs.
                if (subListener != null) {
                    subListener.onSuccess();
                }
                if (listener != null) {
                    listener.onSuccess(0);
                }
                uiAction.exit();
            }
        } else {
            // A query failure reports code 208 with error 10034 to both listeners.
            if (listener != null) {
                listener.onFail(208, BranelinSDKError.newBuilder(10034).setClientMessage("getGoogleInventoryInfoError").setErrorDomain("SDKErrorDomainSDKServer").setDomainMessage(billingResult.getDebugMessage()).setDomainCode(billingResult.getResponseCode()).build());
            }
            if (subListener != null) {
                subListener.onFail(BranelinSDKError.newBuilder(10034).setClientMessage("getGoogleInventoryInfoError").setErrorDomain("SDKErrorDomainSDKServer").setDomainMessage(billingResult.getDebugMessage()).setDomainCode(billingResult.getResponseCode()).build());
            }
            uiAction.exit();
        }
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        // The walk continues with the next purchase whatever the consume result is. Only after the
        // last purchase is the result checked. On OK, the payment listener gets 106 unless
        // isFromInit is set, and the restore listener gets success. A non-OK last result reports
        // nothing before exit.
        if (queryPurchases.size() >= validateIndex + 1) {
            validateGooglePayReceipt(queryPurchases.get(validateIndex), queryPurchases.get(validateIndex).getPurchaseState() == Purchase.PurchaseState.PURCHASED);
        } else {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (listener != null && !isFromInit) {
                    listener.onSuccess(106);
                }
                if (subListener != null) {
                    subListener.onSuccess();
                }
            }

            uiAction.exit();
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Follows the same continuation rule as onConsumeResponse, applied to acknowledged
        // subscriptions.
        if (queryPurchases.size() >= validateIndex + 1) {
            validateGooglePayReceipt(queryPurchases.get(validateIndex), queryPurchases.get(validateIndex).getPurchaseState() == Purchase.PurchaseState.PURCHASED);
        } else {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (listener != null && !isFromInit) {
                    listener.onSuccess(106);
                }
                if (subListener != null) {
                    subListener.onSuccess();
                }
            }

            uiAction.exit();
        }
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // Stores the whole list for buyInventory and stops at the first product whose id matches
        // the item in info.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
            this.productDetailsList = productDetailsList;
            for (ProductDetails productDetails : productDetailsList) {
                if (info.getItemId().equals(productDetails.getProductId())) {
                    // Without a one-time offer, the price and currency given by the caller are
                    // kept.
                    if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                        // Micros are divided as a float and rounded half-up to two places. For
                        // example, 4990000 micros becomes "4.99".
                        info.setPrice(BigDecimal.valueOf((productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()) / 1000000f).setScale(2, RoundingMode.HALF_UP).toString());//微元
                        info.setCurrency(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                    }

                    onPaymentParamsFetch();
                    return;
                }
            }
        }
        // Reached on a non-OK result, a null list or no matching product. It reports 207 and
        // exits.
        if (listener != null) {
            listener.onFail(207, BranelinSDKError.newBuilder(10034).setClientMessage("getGoogleInventoryInfoError").setErrorDomain("SDKErrorDomainSDKServer").setDomainMessage(billingResult.getDebugMessage()).setDomainCode(billingResult.getResponseCode()).build());
        }
        uiAction.exit();
    }

    @Override
    public void onLaunchBillingFlow(BillingResult billingResult) {
        // Success is not acted on here, because the outcome arrives in onPurchasesUpdated.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            if (listener != null) {listener.onFail(102, BranelinSDKError.newBuilder(billingResult.getResponseCode()).setClientMessage(billingResult.getDebugMessage()).setErrorDomain("SDKErrorDomainSDKClient").build());}
            uiAction.exit();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseList != null) {
            // The new purchases replace the queried list, and the walk restarts at index 0.
            queryPurchases = purchaseList;
            validateIndex = 0;
            if (queryPurchases.size() >= validateIndex + 1) {
                validateGooglePayReceipt(queryPurchases.get(validateIndex), queryPurchases.get(validateIndex).getPurchaseState() == Purchase.PurchaseState.PURCHASED);
                // Code 110 is sent once the first validation has been started, not when it
                // succeeds.
                if (listener != null) {
                    listener.onSuccess(110);
                }
            } else {
                // An OK update with an empty list exits without calling any listener.
                uiAction.exit();
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            //canceled
            if (listener != null) {listener.onFail(105, BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").setDomainCode(billingResult.getResponseCode()).setDomainMessage(billingResult.getDebugMessage()).build());}
            uiAction.exit();
        } else {
            // Any other response code becomes the error code itself, in the client domain, with
            // payment code 102.
            if (listener != null) {listener.onFail(102, BranelinSDKError.newBuilder(billingResult.getResponseCode()).setClientMessage(billingResult.getDebugMessage()).setErrorDomain("SDKErrorDomainSDKClient").build());}
            uiAction.exit();
        }
    }


}
