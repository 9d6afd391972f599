/*
 * Singleton pay manager for web payments. paymentInit does no setup, and startPay opens
 * WebPayActivity and ignores the isPreInit flag.
 */
package com.branelin.sdk.purchase.web;

import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class WebPayManager extends BasePayManager {
    /**
     * Holder class: INSTANCE is created when getInstance first touches it, and class loading makes
     * that creation happen once.
     */
    public static class Instance {
        static WebPayManager INSTANCE = new WebPayManager();
    }

    private WebPayManager() {

    }

    public static WebPayManager getInstance() {
        return Instance.INSTANCE;
    }

    @Override
    public void paymentInit(Context context, OnPayResultInternalListener listener) {
        //NO NEED TO PREINIT
    }

    @Override
    public void startPay(Context context, BranelinPayInfo info, boolean isPreInit, OnPayResultInternalListener listener) {
        WebPayActivity.start(context, info, listener);
    }
}
