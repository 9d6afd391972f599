/*
 * Hosts a Google Play payment, or a check of pending purchases, behind a progress screen, and
 * GoogleNativePayment drives it through the exit() hook. start() keeps the listeners in static
 * fields and passes the item and flags through the intent. onCreate builds the payment and
 * forwards lifecycle events to it. With isFromInit set, the first exit finishes the activity.
 * Otherwise, if billing is ready, the first exit turns into the purchase, and the next exit
 * finishes.
 */
package com.branelin.sdk.purchase.googlepay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.sdk.base.BaseMaskActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import branelin.AndroidXUtils;

public class GooglePayActivity extends BaseMaskActivity implements PaymentAction.PaymentUIAction {

    private BranelinPayInfo mCurrentInfo;
    /**
     * Static so that start() can hand the listeners to the activity it launches. They are cleared
     * whenever exit() finishes the activity, and a later start() overwrites them.
     */
    private static BasePayManager.OnPayResultInternalListener resultListener;
    private static BasePayManager.OnRestoreSubsResultListener subsListener;
    private boolean mIsFromInit;
    private boolean mIsInApp;
    private static final String IS_FROM_INIT_KEY = "isFromInit";
    private static final String IS_IN_APP = "isInApp";
    private GoogleNativePayment payment;


    public static void start(Context context, BranelinPayInfo mPayInfo, boolean isInApp,boolean isFromInit, BasePayManager.OnPayResultInternalListener resultListener,
                             BasePayManager.OnRestoreSubsResultListener subListener){
        GooglePayActivity.resultListener = resultListener;
        GooglePayActivity.subsListener = subListener;
        Intent intent = new Intent(context, GooglePayActivity.class);
        intent.putExtra(IS_FROM_INIT_KEY,isFromInit);
        intent.putExtra(IS_IN_APP,isInApp);
        // The pay info is read back as a Parcelable in onCreate.
        intent.putExtra("payInfo", mPayInfo);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent params = getIntent();
        if (null != params) {
            mCurrentInfo = params.getParcelableExtra("payInfo");
            mIsFromInit = params.getBooleanExtra(IS_FROM_INIT_KEY,false);
            mIsInApp = params.getBooleanExtra(IS_IN_APP,false);
            // The payment is always created with isFromInit true, whatever the intent says, so the
            // pass over pending purchases does not report 106.
            payment = new GoogleNativePayment(mCurrentInfo, mIsInApp ,this,true, resultListener, subsListener);
            payment.onActivityCreate(this, null);
        } else {
            // Raising index first makes exit() take the finish branch when the intent flag is
            // false.
            index ++;
           exit();
        }
    }

    @Override
    public int getLayoutId() {
        // Looks the layout up by name at runtime, and getIdentifier returns 0 when no such layout
        // exists.
        return AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_activity_payment_progress", "layout", AndroidXUtils.getCurrApplication().getPackageName());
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

    /**
     * Back presses are ignored, so the user cannot leave this way; closing goes through exit().
     */
    @Override
    public void onBackPressed() {
        //nothing to do
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payment.onActivityDestroy(this);
    }

    /**
     * Counts exit() calls on the non-init path, and only the first call can start the purchase.
     */
    int index = 0;

    @Override
    public void exit() {
        // mIsFromInit is the intent flag here, not the payment's own flag.
        if (mIsFromInit){
            resultListener = null;
            subsListener = null;
            finish();
        } else {
            // After a failed billing setup (already reported to the payment) the purchase does not
            // go on.
            if (index == 0 && GooglePayBilling.getInstance().isReady()){
                // Clearing the flag lets the final consume or acknowledge of the purchase report
                // 106. The purchase's own chain then calls exit() again, and that call finishes
                // the activity.
                payment.setFromInit(false);
                payment.queryProductDetailsAsync();
            } else {
                resultListener = null;
                subsListener = null;
                finish();
            }
            index ++;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

}
