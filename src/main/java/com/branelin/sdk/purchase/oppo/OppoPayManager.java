package com.branelin.sdk.purchase.oppo;

import android.app.Activity;
import android.content.Context;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

/**
 * OPPO pay: the order's OPPO parameters come from getPaymentParams and the OPPO cashier takes the
 * payment; OPPO tells the server itself (callback_url), so a paid order reports 106 and the
 * purchase polling picks it up. 105 cancel, 102 other cashier failures, 101 no parameters.
 */
public class OppoPayManager extends BasePayManager {

    private static final OppoPayManager instance = new OppoPayManager();

    private OppoPayManager() {
    }

    public static OppoPayManager getInstance() {
        return instance;
    }

    @Override
    public void paymentInit(Context context, OnPayResultInternalListener listener) {
        // nothing to prepare: OPPO reports payments to the server
    }

    @Override
    public void startPay(final Context context, BranelinPayInfo info, boolean isFakeOrder, final OnPayResultInternalListener listener) {
        new CmdPurchaseGetPaymentParams("OPPO").getPaymentParams((Activity) context, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSucceed(BranelinSDKPaymentParams branelinSDKPaymentParams) {
                OppoPaymentParams params = (OppoPaymentParams) branelinSDKPaymentParams;
                PayInfo payInfo = new PayInfo(params.getPaymentId(), params.getAttach(), params.getAmount());
                payInfo.setProductName(params.getProductName());
                payInfo.setProductDesc(params.getProductDesc());
                payInfo.setCallbackUrl(params.getCallbackUrl());
                GameCenterSDK.getInstance().doPay(context, payInfo, new ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        listener.onSuccess(106);
                    }

                    @Override
                    public void onFailure(String message, int resultCode) {
                        if (resultCode == GameCenterSDK.PAY_CANCEL) {
                            listener.onFail(105, BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled")
                                    .setErrorDomain("SDKErrorDomainSDKClient").setDomainCode(resultCode).build());
                        } else {
                            listener.onFail(102, BranelinSDKError.newBuilder(10048).setClientMessage("OppoPayLaunchError")
                                    .setErrorDomain("SDKErrorDomainSDKClient").setDomainCode(resultCode).setDomainMessage(message).build());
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
}
