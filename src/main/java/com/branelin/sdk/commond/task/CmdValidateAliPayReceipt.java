package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.ValidateAliPayReceiptRequest;
import com.valderia.core.network.HeaderManager;

import org.json.JSONObject;

/**
 * Has the server check an Alipay payment (payment id and Alipay trade number) and credit the order.
 */
public class CmdValidateAliPayReceipt {

    public interface ValidateAliPayReceiptListener {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }

    public void validateAliPayReceipt(final ValidateAliPayReceiptListener listener, String paymentId, String tradeNo) {
        String body;
        try {
            body = PurchaseServerCall.signedBody(new JSONObject().put("payment_id", paymentId).put("trade_no", tradeNo));
        } catch (Exception e) {
            listener.onFail(PurchaseServerCall.bodyError(10045, "validateAliPayReceipt", e));
            return;
        }
        PurchaseServerCall.enqueue(UrlManager.getPurchaseRetrofit().create(ValidateAliPayReceiptRequest.class)
                .validate(HeaderManager.getInstance().getHeadersMap(), body), "validateAliPayReceipt", 3, new PurchaseServerCall.Listener() {
            @Override
            public void onData(String data) {
                listener.onSuccess();
            }

            @Override
            public void onFail(BranelinSDKError error) {
                listener.onFail(error);
            }
        });
    }
}
