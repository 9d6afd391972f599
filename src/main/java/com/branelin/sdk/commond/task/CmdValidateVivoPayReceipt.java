package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.ValidateVivoPayReceiptRequest;
import com.valderia.core.network.HeaderManager;

import org.json.JSONObject;

/**
 * Has the server check a vivo payment (payment id and vivo's trans number) and credit the order.
 */
public class CmdValidateVivoPayReceipt {

    public interface ValidateVivoPayReceiptListener {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }

    public void validateVivoPayReceipt(final ValidateVivoPayReceiptListener listener, String paymentId, String transNo) {
        String body;
        try {
            body = PurchaseServerCall.signedBody(new JSONObject().put("payment_id", paymentId).put("trans_no", transNo));
        } catch (Exception e) {
            listener.onFail(PurchaseServerCall.bodyError(10045, "validateVivoPayReceipt", e));
            return;
        }
        PurchaseServerCall.enqueue(UrlManager.getPurchaseRetrofit().create(ValidateVivoPayReceiptRequest.class)
                .validate(HeaderManager.getInstance().getHeadersMap(), body), "validateVivoPayReceipt", 3, new PurchaseServerCall.Listener() {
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
