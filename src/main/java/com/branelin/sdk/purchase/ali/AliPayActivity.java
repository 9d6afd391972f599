package com.branelin.sdk.purchase.ali;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.BaseMaskActivity;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateAliPayReceipt;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;

import org.json.JSONObject;

import java.util.Map;

import branelin.AndroidXUtils;

/**
 * Mask activity for one Alipay flow. From init it only retries a stored receipt; for a payment it
 * fetches the order's parameters, pays in the Alipay app and has the server check the result. A
 * receipt whose check fails is kept under ali_pay_validate_key as "tradeNo paymentId" and retried
 * on the next init or payment (WeChatNativePayment also reads it).
 */
public class AliPayActivity extends BaseMaskActivity implements PaymentAction.PaymentUIAction {

    public static final String ALI_PAY_VALIDATE_KEY = "ali_pay_validate_key";
    private static final String IS_FROM_INIT_KEY = "isFromInit";
    private static BasePayManager.OnPayResultInternalListener resultListener;
    private BasePayManager.OnPayResultInternalListener listener;

    public static void start(Context context, BranelinPayInfo info, boolean isFromInit, BasePayManager.OnPayResultInternalListener listener) {
        resultListener = listener;
        Intent intent = new Intent(context, AliPayActivity.class);
        intent.putExtra(IS_FROM_INIT_KEY, isFromInit);
        intent.putExtra(BranelinPayInfo.PAY_INFO_KEY, info);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_activity_payment_progress", "layout", AndroidXUtils.getCurrApplication().getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = resultListener;
        boolean isFromInit = getIntent().getBooleanExtra(IS_FROM_INIT_KEY, false);
        BranelinPayInfo info = getIntent().getParcelableExtra(BranelinPayInfo.PAY_INFO_KEY);
        String stored = PreferencesUtil.getString(this, ALI_PAY_VALIDATE_KEY);
        if (!StringUtil.isBlank(stored)) {
            String[] keyArr = stored.split(" ");
            validate(keyArr[1], keyArr[0], isFromInit);
        } else if (isFromInit) {
            exit();
        }
        if (!isFromInit) {
            fetchParamsAndPay(info);
        }
    }

    private void fetchParamsAndPay(final BranelinPayInfo info) {
        new CmdPurchaseGetPaymentParams().getPaymentParams(this, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSucceed(final BranelinSDKPaymentParams params) {
                // payV2 waits for the Alipay app, so it runs off the main thread (here, the
                // request thread).
                Map<String, String> result = new PayTask(AliPayActivity.this).payV2(params.getOrderInfo(), true);
                String status = result.get("resultStatus");
                LogUtil.d("purchase", "AliPay result:" + result);
                if ("9000".equals(status)) {
                    try {
                        String tradeNo = new JSONObject(result.get("result")).getJSONObject("alipay_trade_app_pay_response").getString("trade_no");
                        validate(params.getPaymentId(), tradeNo, true);
                    } catch (Exception e) {
                        fail(102, BranelinSDKError.newBuilder(10046).setClientMessage("AliPayResultParseError")
                                .setException(e).setErrorDomain("SDKErrorDomainSDKClient").build());
                    }
                } else if ("6001".equals(status)) {
                    fail(105, BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled")
                            .setErrorDomain("SDKErrorDomainSDKClient").build());
                } else {
                    fail(102, BranelinSDKError.newBuilder(10046).setClientMessage("AliPayLaunchError")
                            .setDomainMessage(status).setErrorDomain("SDKErrorDomainSDKClient").build());
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                fail(101, error);
            }
        }, info.getSdkOrderId(), info.getPayLoad(), info.getPrice(), info.getCurrency(), info.getRegion());
    }

    /**
     * exitAfter: the flow ends with this check (init retry, or the payment's own receipt); a stored
     * receipt retried before a payment leaves the mask open for the payment.
     */
    private void validate(final String paymentId, final String tradeNo, final boolean exitAfter) {
        new CmdValidateAliPayReceipt().validateAliPayReceipt(new CmdValidateAliPayReceipt.ValidateAliPayReceiptListener() {
            @Override
            public void onSuccess() {
                PreferencesUtil.removeKey(AliPayActivity.this, ALI_PAY_VALIDATE_KEY);
                if (listener != null) {
                    listener.onSuccess(104);
                }
                if (exitAfter) {
                    exit();
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                PreferencesUtil.putString(AliPayActivity.this, ALI_PAY_VALIDATE_KEY, tradeNo + " " + paymentId);
                if (exitAfter) {
                    fail(103, error);
                } else if (listener != null) {
                    listener.onFail(103, error);
                }
            }
        }, paymentId, tradeNo);
    }

    private void fail(int code, BranelinSDKError error) {
        if (listener != null) {
            listener.onFail(code, error);
        }
        exit();
    }

    @Override
    public void exit() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
