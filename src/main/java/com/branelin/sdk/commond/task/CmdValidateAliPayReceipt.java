package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.ValidateAliPayReceiptRequest;

import org.json.JSONObject;

/**
 * Has the server check an Alipay payment (payment id and Alipay trade number) and credit the order.
 */
public class CmdValidateAliPayReceipt {

    public interface ValidateAliPayReceiptListener {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }

    public void validateAliPayReceipt(final ValidateAliPayReceiptListener listener, final String paymentId, final String tradeNo) {
        PurchaseServerCall.post(() -> new JSONObject().put("payment_id", paymentId).put("trade_no", tradeNo), 10045, "validateAliPayReceipt", 3,
                (headers, body) -> UrlManager.getPurchaseRetrofit().create(ValidateAliPayReceiptRequest.class).validate(headers, body),
                PurchaseServerCall.whenDone(listener::onSuccess, listener::onFail));
    }
}
