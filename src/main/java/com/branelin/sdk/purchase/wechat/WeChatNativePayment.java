/*
 * Drives a WeChat app payment and the server check of its receipt. On create it registers itself
 * as the WeChat callback. On the init path it only re-validates a receipt saved in preferences. On
 * the pay path it first settles any saved WeChat receipt, or else a receipt under
 * ali_pay_validate_key through AliPayActivity. It then starts a new order: fetch the parameters,
 * build a PayReq and send it through IWXAPI. The WeChat result comes back through the
 * WeChatPayCallback methods, and a successful payment leads to receipt validation; if that
 * validation fails, "paymentId transactionId" is saved so a later run can retry it.
 */
package com.branelin.sdk.purchase.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateWeChatReceipt;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.ali.AliPayActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import branelin.AndroidXUtils;

public class WeChatNativePayment implements PaymentAction, WeChatPayManager.WeChatPayCallback {

    /**
     * Preferences key for a WeChat receipt whose validation failed. The value is paymentId and
     * transactionId joined by one space, and the key is removed once validation succeeds.
     */
    public static final String WE_CHAT_PAY_VALIDATE_KEY = "we_chat_pay_validate_key";

    private Activity activity;
    /**
     * Set in onActivityPause and cleared in onActivityResume, so the screen closes when the user
     * comes back from the WeChat app.
     */
    private boolean isMin = false;
    private BranelinPayInfo info;
    private PaymentUIAction uiAction;
    /**
     * True when the screen was started to settle leftover receipts rather than to pay. In that
     * case no new order is placed, and a successful validation exits the screen.
     */
    private boolean isFromInit;
    /**
     * Both ids are taken from the fetched parameters, so onWeChatPaySuccess can validate the
     * receipt for this order.
     */
    private String paymentId;
    private String transactionId;
    private BasePayManager.OnPayResultInternalListener listener;

    WeChatNativePayment(BranelinPayInfo info, PaymentUIAction uiAction, boolean isFromInit, BasePayManager.OnPayResultInternalListener listener) {
        this.info = info;
        this.uiAction = uiAction;
        this.isFromInit = isFromInit;
        this.listener = listener;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        //注册微信回调
        WeChatPayManager.getInstance().weChatPayCallback = this;
        // The callback field set above is shared, so WeChat results reach only the most recently
        // created instance.
        this.activity = activity;
        // 首先查看有没有剩余的微信票据需要校验
        String weChatReceipt = PreferencesUtil.getString(activity, WeChatNativePayment.WE_CHAT_PAY_VALIDATE_KEY);

        String aliPayReceipt = PreferencesUtil.getString(activity, "ali_pay_validate_key");
        // Init path: with a saved receipt, validate it and let the validation callbacks exit the
        // screen. With no receipt, exit at once.
        if (isFromInit) {
            if (!StringUtil.isBlank(weChatReceipt)) {
                // Expects the saved "paymentId transactionId" form. For example, "p1 t9" gives
                // keyArr[0] = p1 as the payment id and keyArr[1] = t9 as the transaction id.
                String[] keyArr = weChatReceipt.split(" ");
                LogUtil.d("初始化，校验先前的微信票据—— paymentId:" + weChatReceipt);
                validateAliPayReceipt(keyArr[0], keyArr[1]);
            } else {
                LogUtil.d("WeChatNativePayment---无票据退出");
                uiAction.exit();
            }
        } else {//支付时
            // A saved WeChat receipt takes priority; the ali_pay_validate_key receipt is checked
            // only when no WeChat receipt exists. In either case a new order is placed right
            // after, without waiting for the check.
            if (!StringUtil.isBlank(weChatReceipt)) {//首先处理之前的支付凭证
                String[] keyArr = weChatReceipt.split(" ");
                LogUtil.d("支付中，校验先前的微信票据—— paymentId:" + weChatReceipt);
                validateAliPayReceipt(keyArr[0], keyArr[1]);
            } else if (!StringUtil.isBlank(aliPayReceipt)) {
                String[] keyArr = aliPayReceipt.split(" ");
                LogUtil.d("支付中，校验先前的支付宝票据——tradeNo:" + keyArr[0] + " paymentId:" + keyArr[1]);
                // Starts AliPayActivity with null pay info and true as its third argument. Only
                // its success code 104, which resets the loop interval in SDKPurchaseDelegate, and
                // its failure code 103, which closes this screen, are acted on.
                AliPayActivity.start(activity, null, true, new BasePayManager.OnPayResultInternalListener() {
                    @Override
                    public void onSuccess(int code) {
                        if(code == 104){
                            LogUtil.d("校验先前的支付宝票据，SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                            SDKPurchaseDelegate.getInstance().resetLoopIntervalTime();
                        }
                    }

                    @Override
                    public void onFail(int code, BranelinSDKError error) {
                        if(code == 103){
                            uiAction.exit();
                        }
                    }
                });
            }
            // 然后再调用微信支付下单
            onPaymentParamsFetch();
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
        //开启支付界面后切回时关闭当前界面
        if (isMin) {
            isMin = false;
            uiAction.exit();
        }
    }

    @Override
    public void onActivityPause(Activity activity) {
        //标记已最小化，切回时关闭当前界面
        isMin = true;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }



    @Override
    public void onPaymentParamsFetch() {
        // On success the ids are stored and the WeChat request is sent, and the screen stays open
        // until a WeChat callback or onResume closes it. On failure, code 101 is reported and the
        // screen closes.
        new CmdPurchaseGetPaymentParams().getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {

            @Override
            public void onSucceed(BranelinSDKPaymentParams params) {
                LogUtil.d("微信——拉取支付参数成功，发起支付");
                paymentId = params.getPaymentId();
                transactionId = params.getPrepay_id();
                buyInventory(params);
                BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap<String, String>() {
                    {
                        put("sdkOrderID", info.getSdkOrderId());
                    }
                }, new BranelinSDKModuleInfo("sdk", "purchase"));

            }

            @Override
            public void onFail(BranelinSDKError error) {
                listener.onFail(101, error);
                BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap<String, String>() {
                    {
                        put("sdkOrderID", info.getSdkOrderId());
                    }
                }, error, new BranelinSDKModuleInfo("sdk", "purchase"));

                uiAction.exit();
            }
        }, info.getSdkOrderId(), info.getPayLoad(), info.getPrice(), info.getCurrency(), info.getRegion());
    }

    /**
     * 微信票据校验
     */
    private void validateAliPayReceipt(final String paymentId, String transactionId) {
        LogUtil.d("开始验证" + paymentId + "  " + transactionId);
        new CmdValidateWeChatReceipt().validateWeChatPayReceipt(new CmdValidateWeChatReceipt.ValidateWeChatPayReceiptListener() {
            @Override
            public void onSuccess() {
                //清除校验凭证
                PreferencesUtil.removeKey(activity, WeChatNativePayment.WE_CHAT_PAY_VALIDATE_KEY);
                BranelinSDKEvents.logSDKInfo("SDK_validateWeChatPayReceiptSuccess", new HashMap<String, String>() {
                    {
                        put("itemID", info != null ? info.getItemId() : "");
                    }
                }, new BranelinSDKModuleInfo("sdk", "purchase"));

                LogUtil.d("回调onValidateWeChatPayReceiptSuccess");
                listener.onSuccess(104);
                // On the pay path the screen is closed by onWeChatPaySuccess or onResume instead,
                // so only the init path exits here.
                if (isFromInit) {
                    uiAction.exit();
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_validateWeChatPayReceiptFail", new HashMap<String, String>() {
                    {
                        put("itemID", info != null ? info.getItemId() : "");
                    }
                }, error, new BranelinSDKModuleInfo("sdk", "purchase"));

                LogUtil.e("验证失败：" + error.toString());
                listener.onFail(103, error);
                //保存本次票据信息，退出
                PreferencesUtil.putString(activity, WeChatNativePayment.WE_CHAT_PAY_VALIDATE_KEY, paymentId + " " + transactionId);
                uiAction.exit();
            }
        }, paymentId, transactionId, null);
    }

    /**
     * 发起微信支付
     */
    private void buyInventory(BranelinSDKPaymentParams parameter) {
        // Copies the fetched fields into a PayReq. The app id is also stored in
        // WeChatPayManager.APP_ID, and registerApp reads it from there.
        LogUtil.d(parameter.toString());
        PayReq request = new PayReq();
        request.appId = parameter.getAppid();
        WeChatPayManager.APP_ID = parameter.getAppid();
        request.partnerId = parameter.getPartnerid();
        request.prepayId = parameter.getPrepay_id();
        request.nonceStr = parameter.getNoncestr();
        request.timeStamp = parameter.getTimestamp();
        request.packageValue = parameter.getPackAge();
        request.sign = parameter.getSign();

        LogUtil.d("正常调起微信支付");

        //初始化支付
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, null, false);
        //关联appID
        boolean r = iwxapi.registerApp(WeChatPayManager.APP_ID);
        // If registerApp returns false, code 100 is reported. If sendReq returns false, which is
        // treated as the WeChat client being unavailable, a toast is shown and code 99 is
        // reported. Both cases exit; after a successful send the screen waits for the callback.
        if (r) {
            //发起请求
            boolean c = iwxapi.sendReq(request);
            LogUtil.d("sendReq:" + c);

            if (!c) {
                LogUtil.e("客户端启动失败，不支持微信支付");
                ToastUtil.bottom(activity.getString(AndroidXUtils.getCurrApplication().getResources().getIdentifier("wechat_not_installed", "string", AndroidXUtils.getCurrApplication().getPackageName())), activity);
                listener.onFail(99, BranelinSDKError.newBuilder(10044)
                .setClientMessage("WeChatClientLaunchError").setException(new Exception("sendReq return false")).setErrorDomain("SDKErrorDomainSDKClient").build());
                uiAction.exit();
            }
        } else {
            listener.onFail(100, BranelinSDKError.newBuilder(10043)
                    .setClientMessage("WeChatPayInitError").setException(new Exception("register app return false")).setErrorDomain("SDKErrorDomainSDKClient").build());
            uiAction.exit();
        }
    }

    @Override
    public void onWeChatPaySuccess() {
        LogUtil.d("微信支付成功，开始检验票据");
        // Uses the ids saved when the parameters were fetched. exit is called right after
        // validation starts, and the validation result still reaches the listener later.
        validateAliPayReceipt(paymentId, transactionId);
        uiAction.exit();
    }

    @Override
    public void onWeChatPayFailure(String msg) {
        LogUtil.e(msg);
        // Reports code 102 with a null error, unlike the other failure paths.
        listener.onFail(102, null);
        uiAction.exit();
    }

    @Override
    public void onWeChatPayCancel() {
        listener.onFail(105,
                BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled")
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
        BranelinSDKEvents.logSDKError("WeChatPayUserCancel", new HashMap<String, String>() {
            {
                put("sdkOrderID", info.getSdkOrderId());
            }
        }, null, new BranelinSDKModuleInfo("sdk", "purchase"));
        uiAction.exit();
    }

}
