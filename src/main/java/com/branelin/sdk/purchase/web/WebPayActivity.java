/*
 * Runs a web payment behind a masked progress screen. The static start method stores the result
 * listener and launches this activity with the pay info as an extra. onCreate hands both to a new
 * WebPayment, which fetches the pay parameters and calls exit when it is done.
 */
package com.branelin.sdk.purchase.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.sdk.base.BaseMaskActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import branelin.AndroidXUtils;

public class WebPayActivity extends BaseMaskActivity implements PaymentAction.PaymentUIAction {
    /**
     * Held statically because a listener cannot travel inside the Intent. Each start call replaces
     * the one that the next onCreate reads.
     */
    private static BasePayManager.OnPayResultInternalListener resultListener;

    public static void start(Context context, BranelinPayInfo info, BasePayManager.OnPayResultInternalListener listener) {
        resultListener = listener;
        Intent intent = new Intent(context, WebPayActivity.class);
        intent.putExtra("payInfo", info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            BranelinPayInfo info = intent.getParcelableExtra("payInfo");
            WebPayment payment = new WebPayment(info, this, resultListener);
            payment.onActivityCreate(this, savedInstanceState);
        }
    }

    @Override
    public int getLayoutId() {
        return AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_activity_payment_progress", "layout", AndroidXUtils.getCurrApplication().getPackageName());
    }
    @Override
    public void exit() {
        // Zero for both animations, so the screen closes with no transition.
        overridePendingTransition(0, 0);
        finish();
    }

}
