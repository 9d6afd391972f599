package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.ValidateWeChatPayReceiptRequest;

import org.json.JSONObject;

/**
 * Has the server check a WeChat payment (payment id and prepay id) and credit the order.
 */
public class CmdValidateWeChatReceipt {

    public interface ValidateWeChatPayReceiptListener {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }

    public void validateWeChatPayReceipt(final ValidateWeChatPayReceiptListener listener, final String paymentId, final String transactionId, final String extra) {
        PurchaseServerCall.post(() -> new JSONObject().put("payment_id", paymentId)
                .put("transaction_id", transactionId).put("extra", extra), 10045, "validateWeChatPayReceipt", 3,
                (headers, body) -> UrlManager.getPurchaseRetrofit().create(ValidateWeChatPayReceiptRequest.class).validate(headers, body),
                PurchaseServerCall.whenDone(listener::onSuccess, listener::onFail));
    }
}
