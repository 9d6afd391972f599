package com.branelin.sdk.purchase.vivo;

import android.app.Activity;
import android.content.Context;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateVivoPayReceipt;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * vivo pay: the order's vivo parameters come from getPaymentParams, the vivo cashier takes the
 * payment, and the server checks vivo's trans number (104 then 106 / 103); 105 cancel, 102 other cashier
 * results, 101 no parameters.
 */
public class VivoPayManager extends BasePayManager {

    private static final VivoPayManager instance = new VivoPayManager();

    private VivoPayManager() {
    }

    public static VivoPayManager getInstance() {
        return instance;
    }

    @Override
    public void paymentInit(Context context, OnPayResultInternalListener listener) {
        // nothing to prepare: vivo orders are checked when paid
    }

    @Override
    public void startPay(final Context context, BranelinPayInfo info, boolean isFakeOrder, final OnPayResultInternalListener listener) {
        new CmdPurchaseGetPaymentParams("VIVO").getPaymentParams((Activity) context, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSucceed(BranelinSDKPaymentParams branelinSDKPaymentParams) {
                final VivoPaymentParams params = (VivoPaymentParams) branelinSDKPaymentParams;
                VivoPayInfo payInfo = new VivoPayInfo.Builder()
                        .setAppId(params.getAppId())
                        .setCpOrderNo(params.getCpOrderNumber())
                        .setProductName(params.getProductName())
                        .setProductDesc(params.getProductDesc())
                        .setOrderAmount(params.getOrderAmount())
                        .setVivoSignature(params.getVivoSignature())
                        .setExtUid(params.getExtUid())
                        .setNotifyUrl(params.getNotifyUrl())
                        .build();
                VivoUnionSDK.payV2((Activity) context, payInfo, new VivoPayCallback() {
                    @Override
                    public void onVivoPayResult(int resultCode, OrderResultInfo result) {
                        if (resultCode == VivoConstants.PAYMENT_RESULT_CODE_SUCCESS) {
                            validate(params.getPaymentId(), result.getTransNo(), listener);
                        } else if (resultCode == VivoConstants.PAYMENT_RESULT_CODE_CANCEL) {
                            listener.onFail(105, BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled")
                                    .setErrorDomain("SDKErrorDomainSDKClient").setDomainCode(resultCode).build());
                        } else {
                            listener.onFail(102, BranelinSDKError.newBuilder(10047).setClientMessage("VivoPayLaunchError")
                                    .setErrorDomain("SDKErrorDomainSDKClient").setDomainCode(resultCode).build());
                        }
                    }
                });
            }

            @Override
            public void onFail(BranelinSDKError error) {
                listener.onFail(101, error);
            }
        }, info.getSdkOrderId(), info.getPayLoad(), info.getPrice(), info.getCurrency(), info.getRegion());
    }

    private void validate(String paymentId, String transNo, final OnPayResultInternalListener listener) {
        new CmdValidateVivoPayReceipt().validateVivoPayReceipt(new CmdValidateVivoPayReceipt.ValidateVivoPayReceiptListener() {
            @Override
            public void onSuccess() {
                // As Google Play: 104 once the server credited the order, then 106 (the order is
                // complete at vivo's end), which tells the game.
                listener.onSuccess(104);
                listener.onSuccess(106);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                listener.onFail(103, error);
            }
        }, paymentId, transNo);
    }
}
