package com.branelin.sdk.purchase;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * The game's listener for one startPayment call.
 */
public interface BranelinSDKPaymentCallback extends IPublic {
    /**
     * The order was placed and handed to the channel; the item is delivered through the purchased
     * items (unconsumed item listener / fetchUnconsumedPurchasedItems).
     */
    void paymentProcessing(BranelinSDKPaymentInfo paymentInfo);

    void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error);
}
