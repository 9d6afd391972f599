/*
 * Fetches payment parameters for an order, opens the returned pay URL in an external viewer,
 * reports the outcome to the listener and then closes the host screen through uiAction.
 * onActivityCreate must run first, because it sets the activity that both the fetch and the launch
 * use. onActivityDestroy clears that activity again.
 */
package com.branelin.sdk.purchase.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.util.HashMap;

public class WebPayment implements PaymentAction {

    private final BranelinPayInfo info;
    private final PaymentAction.PaymentUIAction uiAction;
    private final BasePayManager.OnPayResultInternalListener listener;
    /**
     * Set in onActivityCreate and set to null on destroy. The success callback checks it, so a
     * reply that arrives after destroy reports failure 108 instead of launching anything.
     */
    private Activity activity;

    public WebPayment(BranelinPayInfo info, PaymentUIAction uiAction, BasePayManager.OnPayResultInternalListener listener) {
        this.info = info;
        this.uiAction = uiAction;
        this.listener = listener;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        onPaymentParamsFetch();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {
        this.activity = null;
    }

    @Override
    public void onPaymentParamsFetch() {
        // The order id, payload, price, currency and region come from the pay info. Both callbacks
        // end by calling uiAction.exit, so the progress screen closes on success and on failure.
        new CmdPurchaseGetPaymentParams().getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {

            @Override
            public void onSucceed(BranelinSDKPaymentParams params) {
                LogUtil.d("xsolla——拉取支付参数成功，发起支付");
                String payUrl = params.getPayUrl();
                // A blank URL reports code 101 with a server-domain error. Any other URL goes out
                // as an ACTION_VIEW intent.
                if (!StringUtil.isBlank(payUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(payUrl));
                    // resolveActivity checks that some installed app can open the URL before
                    // startActivity, which throws when nothing handles the intent. Success code
                    // 107 is sent as soon as the page is launched, not when the payment completes.
                    if (activity != null && activity.getPackageManager().resolveActivity(intent, 0) != null) {
                        activity.startActivity(intent);
                        listener.onSuccess(107);
                    } else {
                        listener.onFail(108,
                                BranelinSDKError.newBuilder(10052).setClientMessage("can not load xsolla page").build());
                    }
                } else {
                    listener.onFail(101,
                            BranelinSDKError.newBuilder(10030)
                                    .setErrorDomain("SDKErrorDomainSDKServer").setClientMessage("xsolla pay url is null").build());
                }
                // Runs after all three outcomes above, and before the info log, so the screen
                // closes even when the URL was missing.
                uiAction.exit();
                BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap<String, String>() {
                    {
                        put("sdkOrderID", info.getSdkOrderId());
                    }
                }, new BranelinSDKModuleInfo("sdk", "purchase"));

            }

            @Override
            public void onFail(BranelinSDKError error) {
                listener.onFail(101, error);
                BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap<String, String>() {
                    {
                        put("sdkOrderID", info.getSdkOrderId());
                    }
                }, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                uiAction.exit();
            }
        }, info.getSdkOrderId(), info.getPayLoad(), info.getPrice(), info.getCurrency(), info.getRegion());
    }
}
