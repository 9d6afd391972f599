package com.branelin.sdk.purchase.hms;

import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

/**
 * Huawei in-app purchases; each flow runs in its own HmsPayActivity.
 */
public class HmsPayManager extends BasePayManager {

    private static final HmsPayManager instance = new HmsPayManager();

    private HmsPayManager() {
    }

    public static HmsPayManager getInstance() {
        return instance;
    }

    /**
     * Settles purchases Huawei still holds (paid, not yet credited or consumed).
     */
    @Override
    public void paymentInit(Context context, OnPayResultInternalListener listener) {
        HmsPayActivity.start(context, null, true, true, listener);
    }

    @Override
    public void startPay(Context context, BranelinPayInfo paymentInfo, boolean isInApp, OnPayResultInternalListener listener) {
        HmsPayActivity.start(context, paymentInfo, isInApp, false, listener);
    }
}
