package com.branelin.sdk.purchase.wechat;

import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

/**
 * WeChat app pay. Each flow runs in its own WeChatPayActivity; the WeChat app's answer comes back
 * through WXPayEntryActivity to weChatPayCallback.
 */
public class WeChatPayManager extends BasePayManager {

    /** The WeChat app id of the last order (set from its payment parameters). */
    public static String APP_ID;

    /** Where WXPayEntryActivity hands the WeChat app's answer: the running WeChat flow. */
    public WeChatPayCallback weChatPayCallback;

    public interface WeChatPayCallback {
        void onWeChatPaySuccess();

        void onWeChatPayFailure(String msg);

        void onWeChatPayCancel();
    }

    private static final WeChatPayManager instance = new WeChatPayManager();

    private WeChatPayManager() {
    }

    public static WeChatPayManager getInstance() {
        return instance;
    }

    /**
     * Retries a stored receipt whose check failed earlier.
     */
    @Override
    public void paymentInit(Context context, OnPayResultInternalListener listener) {
        WeChatPayActivity.start(context, null, true, listener);
    }

    @Override
    public void startPay(Context context, BranelinPayInfo paymentInfo, boolean isFakeOrder, OnPayResultInternalListener listener) {
        WeChatPayActivity.start(context, paymentInfo, false, listener);
    }
}
