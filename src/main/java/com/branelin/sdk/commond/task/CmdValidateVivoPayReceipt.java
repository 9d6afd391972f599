package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.ValidateVivoPayReceiptRequest;

import org.json.JSONObject;

/**
 * Has the server check a vivo payment (payment id and vivo's trans number) and credit the order.
 */
public class CmdValidateVivoPayReceipt {

    public interface ValidateVivoPayReceiptListener {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }

    public void validateVivoPayReceipt(final ValidateVivoPayReceiptListener listener, final String paymentId, final String transNo) {
        PurchaseServerCall.post(() -> new JSONObject().put("payment_id", paymentId).put("trans_no", transNo), 10045, "validateVivoPayReceipt", 3,
                (headers, body) -> UrlManager.getPurchaseRetrofit().create(ValidateVivoPayReceiptRequest.class).validate(headers, body),
                PurchaseServerCall.whenDone(listener::onSuccess, listener::onFail));
    }
}
