package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.ValidateGoogleReceiptRequest;
import com.valderia.core.network.HeaderManager;

import org.json.JSONObject;

/**
 * Has the server check a Play purchase (its JSON and signature) and credit the order.
 */
public class CmdValidateGooglePayReceipt {

    public interface ValidateGooglePayReceiptListener {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }

    public void validateGooglePayReceipt(final ValidateGooglePayReceiptListener listener, String originalJson, String signature) {
        String body;
        try {
            body = PurchaseServerCall.signedBody(new JSONObject().put("receipt", originalJson).put("signature", signature));
        } catch (Exception e) {
            listener.onFail(PurchaseServerCall.bodyError(10033, "validateGooglePayReceipt", e));
            return;
        }
        PurchaseServerCall.enqueue(UrlManager.getPurchaseRetrofit().create(ValidateGoogleReceiptRequest.class)
                .validate(HeaderManager.getInstance().getHeadersMap(), body), "validateGooglePayReceipt", 3, new PurchaseServerCall.Listener() {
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
