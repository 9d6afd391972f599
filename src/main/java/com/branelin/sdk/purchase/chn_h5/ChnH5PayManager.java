package com.branelin.sdk.purchase.chn_h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.text.StringUtil;

/**
 * Alipay / WeChat H5 pay (WEB_ALI_PAY, WEB_WECHAT_PAY): the order's mweb_url is opened in the
 * browser with the Referer the pay page expects. 107 once the page is open (the order is then
 * found by polling), 108 when nothing can open it, 101 when the parameters cannot be had.
 */
public class ChnH5PayManager extends BasePayManager {

    private static final ChnH5PayManager instance = new ChnH5PayManager();

    private ChnH5PayManager() {
    }

    public static ChnH5PayManager getInstance() {
        return instance;
    }

    @Override
    public void paymentInit(Context context, OnPayResultInternalListener listener) {
        // nothing to prepare
    }

    @Override
    public void startPay(final Context context, BranelinPayInfo info, boolean isFakeOrder, final OnPayResultInternalListener listener) {
        new CmdPurchaseGetPaymentParams().getPaymentParams((Activity) context, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSucceed(final BranelinSDKPaymentParams params) {
                if (StringUtil.isBlank(params.getMweb_url())) {
                    listener.onFail(101, BranelinSDKError.newBuilder(10030).setClientMessage("h5 pay url is null")
                            .setErrorDomain("SDKErrorDomainSDKServer").build());
                    return;
                }
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params.getMweb_url()));
                        if (!StringUtil.isBlank(params.getReferer_domain())) {
                            Bundle headers = new Bundle();
                            headers.putString("Referer", params.getReferer_domain());
                            intent.putExtra(Browser.EXTRA_HEADERS, headers);
                        }
                        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                            context.startActivity(intent);
                            listener.onSuccess(107);
                        } else {
                            listener.onFail(108, BranelinSDKError.newBuilder(10052).setClientMessage("can not load h5 pay page").build());
                        }
                    }
                });
            }

            @Override
            public void onFail(BranelinSDKError error) {
                listener.onFail(101, error);
            }
        }, info.getSdkOrderId(), info.getPayLoad(), info.getPrice(), info.getCurrency(), info.getRegion());
    }
}
