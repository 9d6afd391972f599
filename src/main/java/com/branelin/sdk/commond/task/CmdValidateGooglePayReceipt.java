package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.ValidateGoogleReceiptRequest;

import org.json.JSONObject;

/**
 * Has the server check a Play purchase (its JSON and signature) and credit the order.
 */
public class CmdValidateGooglePayReceipt {

    public interface ValidateGooglePayReceiptListener {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }

    public void validateGooglePayReceipt(final ValidateGooglePayReceiptListener listener, final String originalJson, final String signature) {
        PurchaseServerCall.post(() -> new JSONObject().put("receipt", originalJson).put("signature", signature), 10033, "validateGooglePayReceipt", 3,
                (headers, body) -> UrlManager.getPurchaseRetrofit().create(ValidateGoogleReceiptRequest.class).validate(headers, body),
                PurchaseServerCall.whenDone(listener::onSuccess, listener::onFail));
    }
}
