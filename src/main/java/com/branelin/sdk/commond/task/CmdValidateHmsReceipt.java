package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.ValidateHmsReceiptRequest;

import org.json.JSONObject;

/**
 * Has the server check a Huawei IAP purchase (its data and signature) and credit the order.
 */
public class CmdValidateHmsReceipt {

    public interface ValidateHmsReceiptListener {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }

    public void validateHmsReceipt(final ValidateHmsReceiptListener listener, final String purchaseData, final String signature) {
        PurchaseServerCall.post(() -> new JSONObject().put("purchase_data", purchaseData).put("signature", signature), 10075, "validateHmsReceipt", 3,
                (headers, body) -> UrlManager.getPurchaseRetrofit().create(ValidateHmsReceiptRequest.class).validate(headers, body),
                PurchaseServerCall.whenDone(listener::onSuccess, listener::onFail));
    }
}
