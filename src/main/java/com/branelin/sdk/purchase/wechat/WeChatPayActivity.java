/*
 * Masked progress screen that hosts WeChatNativePayment. start stores the listener statically and
 * puts the init flag and pay info in the Intent. onCreate builds the payment, and resume, pause,
 * activity results and destroy are each forwarded to it. The payment calls exit to close the
 * screen.
 */
package com.branelin.sdk.purchase.wechat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.sdk.base.BaseMaskActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import branelin.AndroidXUtils;

public class WeChatPayActivity extends BaseMaskActivity implements PaymentAction.PaymentUIAction {

    /**
     * Static because the listener cannot go in the Intent. Each start call replaces it before the
     * next onCreate reads it.
     */
    private static BasePayManager.OnPayResultInternalListener resultListener;
    private PaymentAction payment;

    private static final String IS_FROM_INIT_KEY = "isFromInit";

    public static void start(Context context, BranelinPayInfo info, boolean isFromInits, BasePayManager.OnPayResultInternalListener listener) {
        resultListener = listener;
        Intent intent = new Intent(context, WeChatPayActivity.class);
        intent.putExtra(IS_FROM_INIT_KEY, isFromInits);
        intent.putExtra("payInfo", info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to false, so a launch without the flag takes the pay path.
            boolean isFromInit = intent.getBooleanExtra(IS_FROM_INIT_KEY, false);
            BranelinPayInfo info = intent.getParcelableExtra("payInfo");
            payment = new WeChatNativePayment(info, this, isFromInit, resultListener);
            payment.onActivityCreate(this, savedInstanceState);
        }
    }

    @Override
    public int getLayoutId() {
        return AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_activity_payment_progress", "layout", AndroidXUtils.getCurrApplication().getPackageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resume that follows a pause is how WeChatNativePayment notices the return from WeChat
        // and closes this screen.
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
        // Plain finish, without the zero-animation transition that the web screen uses.
        finish();
    }
}
