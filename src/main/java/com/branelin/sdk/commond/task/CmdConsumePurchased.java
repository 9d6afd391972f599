package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.ConsumePurchasedRequest;
import com.valderia.core.network.HeaderManager;

import org.json.JSONObject;

/**
 * Tells the server that the game delivered an order, so it is no longer listed as unconsumed.
 */
public class CmdConsumePurchased {

    public interface CmdConsumePurchasedListener {
        void onSucceed();

        void onFail(BranelinSDKError error);
    }

    public void consumePurchased(String sdkOrderID, final CmdConsumePurchasedListener listener) {
        String body;
        try {
            body = PurchaseServerCall.signedBody(new JSONObject().put("game_order_id", sdkOrderID));
        } catch (Exception e) {
            listener.onFail(PurchaseServerCall.bodyError(10032, "consumePurchased", e));
            return;
        }
        PurchaseServerCall.enqueue(UrlManager.getPurchaseRetrofit().create(ConsumePurchasedRequest.class)
                .consumePurchase(HeaderManager.getInstance().getHeadersMap(), body), "consumePurchased", 3, new PurchaseServerCall.Listener() {
            @Override
            public void onData(String data) {
                listener.onSucceed();
            }

            @Override
            public void onFail(BranelinSDKError error) {
                listener.onFail(error);
            }
        });
    }
}
