/*
 * Hosts a Google Play payment screen and forwards its lifecycle callbacks and activity results to
 * the shared GooglePayManager.nativePayment. Three start overloads choose a mode through intent
 * extras: a purchase with pay info and a result listener, a subscription restore with a restore
 * listener, or a subscription resume with a callback and pay info. Listeners and callbacks travel
 * in static fields because they cannot be placed in an Intent, so a later start replaces the
 * listener an earlier one stored. onCreate configures the shared payment object for the chosen
 * mode and registers this activity as its UI action; onDestroy clears that registration and the
 * pay info.
 */
package com.branelin.sdk.purchase.google;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.base.BaseMaskActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import branelin.AndroidXUtils;

/**
 * @deprecated 已经过期
 *
 */
@Deprecated
public class GooglePayActivity extends BaseMaskActivity implements PaymentAction.PaymentUIAction {

    private static final String IS_FROM_INIT_KEY = "isFromInit";
    private static final String RESUME_SUBS_KEY = "resumeSubs";
    private static final String RETURN_SUBS_KEY = "returnSubs";
    private static final String IS_IN_APP = "isInApp";
    /**
     * Static so that the activity instance the system creates can reach what start stored;
     * resultListener is cleared in exit.
     */
    private static BasePayManager.OnPayResultInternalListener resultListener;
    private static BranelinSDKCallback<String> resumeSubsCallback;
    private static BasePayManager.OnRestoreSubsResultListener subsListener;
    /**
     * Assigned in onCreate when the launching intent is present, and used by every lifecycle
     * method below.
     */
    private PaymentAction payment;

    /**
     * Purchase mode: neither mode flag is set, so onCreate takes the purchase branch.
     */
    public static void start(Context context, BranelinPayInfo payInfo, boolean isInApp, boolean isFromInit,
                             BasePayManager.OnPayResultInternalListener listener) {
        resultListener = listener;
        Intent intent = new Intent(context, GooglePayActivity.class);
        intent.putExtra(IS_FROM_INIT_KEY, isFromInit);
        intent.putExtra(IS_IN_APP, isInApp);
        intent.putExtra(BranelinPayInfo.PAY_INFO_KEY, payInfo);
        context.startActivity(intent);
    }

    /**
     * Restore mode: only RETURN_SUBS_KEY is set and no pay info is sent; that branch does not use
     * pay info.
     */
    public static void start(Context context, BasePayManager.OnRestoreSubsResultListener listener) {
        subsListener = listener;
        Intent intent = new Intent(context, GooglePayActivity.class);
        intent.putExtra(RETURN_SUBS_KEY, true);
        context.startActivity(intent);
    }

    /**
     * Resume mode: onCreate checks RESUME_SUBS_KEY first, so this mode wins over the other flags.
     */
    public static void start(Context context, BranelinSDKCallback<String> callback,
                             BranelinPayInfo payInfo) {
        resumeSubsCallback = callback;
        Intent intent = new Intent(context, GooglePayActivity.class);
        intent.putExtra(RESUME_SUBS_KEY, true);
        intent.putExtra(BranelinPayInfo.PAY_INFO_KEY, payInfo);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            BranelinPayInfo payInfo = intent.getParcelableExtra(BranelinPayInfo.PAY_INFO_KEY);
            boolean isFromInit = intent.getBooleanExtra(IS_FROM_INIT_KEY, false);
            boolean isInApp = intent.getBooleanExtra(IS_IN_APP, false);
            boolean returnSubs = intent.getBooleanExtra(RETURN_SUBS_KEY, false);
            boolean resumeSubs = intent.getBooleanExtra(RESUME_SUBS_KEY, false);
            // resumeSubs is tested before returnSubs; when neither is set, the purchase branch
            // runs.
            if (resumeSubs) {
                // Every branch takes the same shared nativePayment and casts it to
                // GoogleNativePayment to set its mode-specific state.
                payment = GooglePayManager.nativePayment;
                ((GoogleNativePayment) payment).setResumeSubsCallBack(resumeSubsCallback);
                ((GoogleNativePayment) payment).setInfo(payInfo);
                ((GoogleNativePayment) payment).setUiAction(this);
            } else if (!returnSubs) {
                payment = GooglePayManager.nativePayment;
                ((GoogleNativePayment) payment).setInfo(payInfo);
                ((GoogleNativePayment) payment).setInApp(isInApp);
                ((GoogleNativePayment) payment).setFromInit(isFromInit);
                ((GoogleNativePayment) payment).setUiAction(this);
                ((GoogleNativePayment) payment).setListener(resultListener);
            } else {
                payment = GooglePayManager.nativePayment;
                ((GoogleNativePayment) payment).setUiAction(this);
                ((GoogleNativePayment) payment).setSubListener(subsListener);
            }
            // Called only after the mode state is set, so the payment object starts with this
            // activity, its info and its listeners in place.
            payment.onActivityCreate(this, savedInstanceState);
            BranelinSDKEvents.logSDKInfo("GooglePayActivityCreated",
                new BranelinSDKModuleInfo("sdk", "purchase"));
        }
    }
    @Override
    public int getLayoutId() {
        // The layout is resolved by name at runtime against the application package.
        return AndroidXUtils.getCurrApplication().getResources().getIdentifier(
            "mobile_activity_payment_progress", "layout", AndroidXUtils.getCurrApplication().getPackageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        payment.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        payment.onActivityPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super.onActivityResult is not called; results go only to the payment object.
        payment.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the UI action and info after onActivityDestroy keeps the shared payment object
        // from holding this finished activity or its order into the next launch.
        payment.onActivityDestroy(this);
        ((GoogleNativePayment) payment).setUiAction(null);
        ((GoogleNativePayment) payment).setInfo(null);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this page.
    }

    @Override
    public void exit() {
        // Drops the purchase listener before closing, so the static field does not keep it past
        // this purchase.
        resultListener = null;
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
