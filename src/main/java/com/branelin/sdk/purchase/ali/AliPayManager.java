package com.branelin.sdk.purchase.ali;

import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

/**
 * Alipay app pay; each flow runs in its own AliPayActivity.
 */
public class AliPayManager extends BasePayManager {

    private static final AliPayManager instance = new AliPayManager();

    private AliPayManager() {
    }

    public static AliPayManager getInstance() {
        return instance;
    }

    /**
     * Retries a stored receipt whose check failed earlier.
     */
    @Override
    public void paymentInit(Context context, OnPayResultInternalListener listener) {
        AliPayActivity.start(context, null, true, listener);
    }

    @Override
    public void startPay(Context context, BranelinPayInfo paymentInfo, boolean isFakeOrder, OnPayResultInternalListener listener) {
        AliPayActivity.start(context, paymentInfo, false, listener);
    }
}
