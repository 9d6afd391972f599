package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.ValidateHmsReceiptRequest;
import com.valderia.core.network.HeaderManager;

import org.json.JSONObject;

/**
 * Has the server check a Huawei IAP purchase (its data and signature) and credit the order.
 */
public class CmdValidateHmsReceipt {

    public interface ValidateHmsReceiptListener {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }

    public void validateHmsReceipt(final ValidateHmsReceiptListener listener, String purchaseData, String signature) {
        String body;
        try {
            body = PurchaseServerCall.signedBody(new JSONObject().put("purchase_data", purchaseData).put("signature", signature));
        } catch (Exception e) {
            listener.onFail(PurchaseServerCall.bodyError(10075, "validateHmsReceipt", e));
            return;
        }
        PurchaseServerCall.enqueue(UrlManager.getPurchaseRetrofit().create(ValidateHmsReceiptRequest.class)
                .validate(HeaderManager.getInstance().getHeadersMap(), body), "validateHmsReceipt", 3, new PurchaseServerCall.Listener() {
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
