/*
 * Singleton Google Play entry point built on BasePayManager. Purchases run in GooglePayActivity,
 * while initialisation and subscription restore drive a GoogleNativePayment directly on the
 * caller's Activity.
 */
package com.branelin.sdk.purchase.googlepay;

import android.app.Activity;
import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

/**
 * Google Play billing
 */
public class GooglePayManager extends BasePayManager {

    /**
     * The in-app and subscription instances are kept in separate fields, so a restore does not
     * replace the instance that init created.
     */
    private GoogleNativePayment nativePaymentInApp;
    private GoogleNativePayment nativePaymentSubs;

    private GooglePayManager() {
    }

    /**
     * Get Instance
     *
     * @return GooglePayManager
     */
    public static GooglePayManager getInstance() {
        return GooglePayManager.Instance.instance;
    }

    @Override
    public void paymentInit(final Context context, OnPayResultInternalListener resultInternalListener) {
        // context is cast to Activity, so callers must pass an Activity. exit() destroys this
        // payment on that same Activity.
        nativePaymentInApp = new GoogleNativePayment(null, true, new PaymentAction.PaymentUIAction() {
            @Override
            public void exit() {
                nativePaymentInApp.onActivityDestroy((Activity) context);
            }
        }, true, resultInternalListener, null);
        nativePaymentInApp.onActivityCreate((Activity) context, null);
    }

    @Override
    public void startPay(final Context context, final BranelinPayInfo paymentInfo, final boolean isInApp, OnPayResultInternalListener resultInternalListener) {
        GooglePayActivity.start(context, paymentInfo, isInApp, false, resultInternalListener, null);
    }

    /**
     * Get the subscription information of Google Pay
     *
     * @param context Current Activity
     */
    public void getSubscriptionFromGoogle(final Context context, final OnRestoreSubsResultListener onRestoreSubsResultListener) {
        // false selects subscriptions. Only the restore listener is supplied, and the result
        // listener is null.
        nativePaymentSubs = new GoogleNativePayment(null, false, new PaymentAction.PaymentUIAction() {
            @Override
            public void exit() {
                nativePaymentSubs.onActivityDestroy((Activity) context);
            }
        }, true, null, onRestoreSubsResultListener);
        nativePaymentSubs.onActivityCreate((Activity) context, null);
    }

    /**
     * Static inner class singleton pattern to ensure that only one entity is maintained
     */
    public static class Instance {
        /**
         * Created when Instance is first loaded, which happens on the first getInstance call.
         * Class initialisation runs once, so no locking is needed.
         */
        static GooglePayManager instance = new GooglePayManager();
    }

}
