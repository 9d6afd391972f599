/*
 * Activity that hosts an HMS payment. Each start overload stores its listener in a static field
 * and launches this activity with extras. onCreate reads those extras to build an
 * HmsNativePayment, either for a purchase or for a subscription restore, and the lifecycle methods
 * and activity results are then forwarded to it. exit clears the purchase listener and finishes
 * the activity.
 */
package com.branelin.sdk.purchase.hms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.base.BaseMaskActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import branelin.AndroidXUtils;

public class HmsPayActivity extends BaseMaskActivity implements PaymentAction.PaymentUIAction {
    private final static String IS_IN_APP = "isInApp";
    private final static String IS_FROM_INIT_KEY = "isFromInit";
    private final static String RETURN_SUBS_KEY = "returnSubs";
    private PaymentAction payment;
    /**
     * The listeners are static because an Intent cannot carry them. A second start before the
     * first flow ends overwrites the stored listener.
     */
    private static BasePayManager.OnPayResultInternalListener resultListener;
    private static BasePayManager.OnRestoreSubsResultListener subsListener;

    /**
     * Purchase mode: the pay info, the in-app flag and the init flag travel as extras, and
     * RETURN_SUBS_KEY stays unset.
     */
    public static void start(Context context, BranelinPayInfo payInfo, boolean isInApp, final boolean isFromInit, BasePayManager.OnPayResultInternalListener resultListener) {
        HmsPayActivity.resultListener = resultListener;
        Intent intent = new Intent(context, HmsPayActivity.class);
        intent.putExtra(IS_FROM_INIT_KEY, isFromInit);
        intent.putExtra(IS_IN_APP, isInApp);
        intent.putExtra("payInfo", payInfo);
        context.startActivity(intent);
    }

    /**
     * Restore mode: RETURN_SUBS_KEY set to true makes onCreate build the subscription-restore
     * payment.
     */
    public static void start(Context context, BasePayManager.OnRestoreSubsResultListener subsListener) {
        HmsPayActivity.subsListener = subsListener;
        Intent intent = new Intent(context, HmsPayActivity.class);
        intent.putExtra(RETURN_SUBS_KEY, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            BranelinPayInfo payInfo = intent.getParcelableExtra("payInfo");
            boolean isFromInit = intent.getBooleanExtra(IS_FROM_INIT_KEY, false);
            // Missing extras default to false, so a restore intent without payInfo still reads
            // cleanly and payInfo is simply null.
            boolean isInApp = intent.getBooleanExtra(IS_IN_APP, false);

            boolean isSubs = intent.getBooleanExtra(RETURN_SUBS_KEY, false);
            if (!isSubs) {
                // resultListener is static, so this.resultListener reads the value that the last
                // purchase-mode start stored.
                payment = new HmsNativePayment(payInfo, isInApp, this, isFromInit, this.resultListener);
            } else {
                payment = new HmsNativePayment(this, subsListener);
            }
            payment.onActivityCreate(this, savedInstanceState);
            BranelinSDKEvents.logSDKInfo("HmsActivityCreated", new BranelinSDKModuleInfo("sdk", "purchase"));
        }

    }

    @Override
    public int getLayoutId() {
        // Looks the layout up by name at runtime; getIdentifier returns 0 when no resource has
        // that name.
        return AndroidXUtils.getCurrApplication().getResources()
                .getIdentifier("mobile_activity_payment_progress",
                        "layout",
                        AndroidXUtils.getCurrApplication().getPackageName());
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
        payment.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payment.onActivityDestroy(this);
    }

    @Override
    public void exit() {
        HmsPayActivity.resultListener = null;
        finish();
    }

    /**
     * The empty body drops the default back behaviour, so the back key does not close the activity
     * while a payment is running.
     */
    @Override
    public void onBackPressed() {

    }
}
