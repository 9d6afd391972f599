package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.ConsumePurchasedRequest;

import org.json.JSONObject;

/**
 * Tells the server that the game delivered an order, so it is no longer listed as unconsumed.
 */
public class CmdConsumePurchased {

    public interface CmdConsumePurchasedListener {
        void onSucceed();

        void onFail(BranelinSDKError error);
    }

    public void consumePurchased(final String sdkOrderID, final CmdConsumePurchasedListener listener) {
        PurchaseServerCall.post(() -> new JSONObject().put("game_order_id", sdkOrderID), 10032, "consumePurchased", 3,
                (headers, body) -> UrlManager.getPurchaseRetrofit().create(ConsumePurchasedRequest.class).consumePurchase(headers, body),
                PurchaseServerCall.whenDone(listener::onSucceed, listener::onFail));
    }
}
