package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.ValidateWeChatPayReceiptRequest;
import com.valderia.core.network.HeaderManager;

import org.json.JSONObject;

/**
 * Has the server check a WeChat payment (payment id and prepay id) and credit the order.
 */
public class CmdValidateWeChatReceipt {

    public interface ValidateWeChatPayReceiptListener {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }

    public void validateWeChatPayReceipt(final ValidateWeChatPayReceiptListener listener, String paymentId, String transactionId, String extra) {
        String body;
        try {
            body = PurchaseServerCall.signedBody(new JSONObject().put("payment_id", paymentId)
                    .put("transaction_id", transactionId).put("extra", extra));
        } catch (Exception e) {
            listener.onFail(PurchaseServerCall.bodyError(10045, "validateWeChatPayReceipt", e));
            return;
        }
        PurchaseServerCall.enqueue(UrlManager.getPurchaseRetrofit().create(ValidateWeChatPayReceiptRequest.class)
                .validate(HeaderManager.getInstance().getHeadersMap(), body), "validateWeChatPayReceipt", 3, new PurchaseServerCall.Listener() {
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
