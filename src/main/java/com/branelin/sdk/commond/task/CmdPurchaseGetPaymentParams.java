/*
 * Requests the store-specific payment parameters for an order once a payment method has been
 * chosen, and returns them as a BranelinSDKPaymentParams. The distributor given to the constructor
 * picks the response parser, with OPPO and VIVO getting their own subclasses. getPaymentParams
 * builds a JSON body from the order id, the method payload and the store price info. It queues the
 * call through SDKRetrofitHelper.retryEnqueue with a delay of 5000 and trailing argument 3, and
 * routes the reply to the listener. Server state codes for spending limits and age restrictions
 * first show a ChargeTipPopup on the stored activity and log analytics events, and report the
 * failure only after the popup is dismissed.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerResponeState;
import com.branelin.sdk.network.routers.PurchaseGetPaymentParamsRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.ChargeTipPopup;
import com.branelin.sdk.purchase.oppo.OppoPaymentParams;
import com.branelin.sdk.purchase.vivo.VivoPaymentParams;
import com.branelin.sdk.special_popup.BasePopup;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付流程之一，支付
 *
 */
public class CmdPurchaseGetPaymentParams {

    /**
     * onFail can arrive late: for the charge-limit codes it runs from the popup's dismiss
     * callback, not directly from the network callback.
     */
    public interface PaymentParamsListener {
        void onSucceed(BranelinSDKPaymentParams branelinSDKPaymentParams);
        void onFail(BranelinSDKError error);
    }

    /**
     * Empty by default, which selects the base BranelinSDKPaymentParams parser; matching is exact,
     * so only "OPPO" and "VIVO" pick the subclasses.
     */
    private String distributor = "";

    public CmdPurchaseGetPaymentParams() {
    }

    public CmdPurchaseGetPaymentParams(String distributor) {
        // 渠道
        this.distributor = distributor;
    }
    /**
     * Overwritten by every getPaymentParams call and read only when a limit response arrives, so
     * with overlapping calls the popup uses the most recently supplied activity.
     */
    private Activity mActivity;

    /**
     * 执行命令
     * @param gameOrderId 游戏订单id
     * @param paymentMethodPayload 支付返回的payload
     * @param price 金额
     * @param currency 货币
     * @param region 国家（地区）
     */
    public void getPaymentParams(Activity mActivity, final PaymentParamsListener cmdPaymentParamsListener, String gameOrderId, String paymentMethodPayload,
                                 String price, String currency, String region) {
        this.mActivity = mActivity;
        String requestBody = null;
        // The body is built only when a listener exists to hear a failure; code 10030 in the
        // client domain ends the command before any request is made.
        if (cmdPaymentParamsListener != null) {
            try {
                requestBody = getRequestBodyString(gameOrderId, paymentMethodPayload, price, currency, region);
                if (TextUtils.isEmpty(requestBody)) {
                    cmdPaymentParamsListener.onFail(BranelinSDKError.newBuilder(10030)
                            .setClientMessage("purchaseGetPaymentParamsNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                    return;
                }
            } catch (Exception e1) {
                cmdPaymentParamsListener.onFail(BranelinSDKError.newBuilder(10030)
                        .setClientMessage("purchaseGetPaymentParamsNetworkError")
                        .setException(e1)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }
        }

        // No sign header is added here; the shared headers map is passed as it is.
        SDKRetrofitHelper.getInstance().retryEnqueue(
                //将请求转换成 Retrofit 对象
                UrlManager.getPurchaseRetrofit().create(PurchaseGetPaymentParamsRequest.class).getPaymentParams(
                        //传入请求参数并返回 Call 对象
                        HeaderManager.getInstance().getHeadersMap(),
                        requestBody
                ),
                //实现回调方法
                new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {
                    @Override
                    public long onRetryDelay(int times) {
                        // Same wait for every attempt, whatever the attempt number.
                        return 5000;
                    }

                    // Empty, so exhausted retries add no listener call from this path.
                    @Override
                    public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int retryTimes) {
                    }

                    @Override
                    public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                if (cmdPaymentParamsListener != null) {
                                    LogUtil.i("purchase", "CmdPurchaseGetPaymentParams getPaymentParams onResponse getData:" + response.body().getData());
                                    try {
                                        JSONObject paymentParamsJson = new JSONObject(response.body().getData());
                                        BranelinSDKPaymentParams branelinSDKPaymentParams = null;
                                        // A switch on a String compares with equals, so e.g.
                                        // "oppo" in lower case falls through to the default
                                        // parser.
                                        switch (distributor) {
                                            case "OPPO":
                                                branelinSDKPaymentParams = new OppoPaymentParams(paymentParamsJson);
                                                break;
                                            case "VIVO":
                                                branelinSDKPaymentParams = new VivoPaymentParams(paymentParamsJson);
                                                break;
                                            default:
                                                branelinSDKPaymentParams = new BranelinSDKPaymentParams(paymentParamsJson);
                                                break;
                                        }
                                        // Inside the try, so an exception from the listener's
                                        // onSucceed is caught and reported again through onFail.
                                        cmdPaymentParamsListener.onSucceed(branelinSDKPaymentParams);
                                    } catch (Exception e) {
                                        cmdPaymentParamsListener.onFail(BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("purchaseGetPaymentParamsParseJsonError")
                                                .setException(e)
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build());
                                    }
                                }
                            } else {
                                // A null state cannot be mapped to a tip and is reported with the
                                // HTTP code and the body's toString instead.
                                SDKServerResponeState state = response.body().getState();
                                if (state != null) {
                                    int code = state.getCode();
                                    String type = null;
                                    String tip = null;
                                    String situation = null;
                                    // Maps limit codes to a tip text, an age band and, for
                                    // spending caps, whether the cap is per purchase or per month;
                                    // e.g. 5207 gives below16 and month, 5205 gives below8 with no
                                    // situation, and unlisted codes leave tip null.
                                    switch (code) {
                                        case 5208:
                                            //单次充值上限
                                            tip = "购买失败，您已达到单次充值上限";
                                            type = "below18";
                                            situation = "once";
                                            break;
                                        case 5209:
                                            //当月充值上限
                                            tip = "购买失败，您已达到当月充值上限";
                                            type = "below18";
                                            situation = "month";
                                            break;
                                        case 5206:
                                            //单次充值上限
                                            tip = "购买失败，您已达到单次充值上限";
                                            type = "below16";
                                            situation = "once";
                                            break;
                                        case 5207:
                                            tip = "购买失败，您已达到当月充值上限";
                                            type = "below16";
                                            situation = "month";
                                            break;
                                        case 5205:
                                            //8周岁以下不提供充值
                                            tip = "购买失败，8周岁以下的用户暂不提供充值服务";
                                            type = "below8";
                                            break;
                                        default:
                                            break;
                                    }
                                    // A tip means the player sees the failure first; the listener
                                    // hears about it only after the popup closes.
                                    if (tip != null) {
                                        // The dismiss callback logs the confirm click, then fails
                                        // the listener with the server's state code and message
                                        // read from the captured response.
                                        ChargeTipPopup tipPopup = new ChargeTipPopup(CmdPurchaseGetPaymentParams.this.mActivity, new BasePopup.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("from", "chargetips");
                                                BranelinSDKEvents.logCustomEvent("click_realname_confirm", map);
                                                if (cmdPaymentParamsListener != null) {
                                                    cmdPaymentParamsListener.onFail(
                                                            BranelinSDKError.newBuilder(100008)
                                                                    .setClientMessage("purchaseGetPaymentParamsNetworkError")
                                                                    .setDomainCode(response.body().getState().getCode())
                                                                    .setDomainMessage(response.body().getState().getMsg())
                                                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                                                    .build());
                                                }
                                            }
                                        });
                                        // The text is set before show so the popup opens with the
                                        // chosen message.
                                        tipPopup.updateTip(tip);
                                        tipPopup.show();
                                        // Analytics for the popup itself; situation is omitted for
                                        // 5205, so that event carries only type=below8.
                                        HashMap<String, String> map = new HashMap();
                                        map.put("type", type);
                                        if (situation != null) {
                                            map.put("situation", situation);
                                        }
                                        BranelinSDKEvents.logCustomEvent("show_charge_tips", map);
                                    } else {
                                        // Any other failing state code fails at once with the
                                        // server's code and message, with no popup.
                                        if (cmdPaymentParamsListener != null) {
                                            cmdPaymentParamsListener.onFail(
                                                    BranelinSDKError.newBuilder(100008)
                                                            .setClientMessage("purchaseGetPaymentParamsNetworkError")
                                                            .setDomainCode(response.body().getState().getCode())
                                                            .setDomainMessage(response.body().getState().getMsg())
                                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                                            .build());
                                        }
                                    }
                                } else {
                                    if (cmdPaymentParamsListener != null) {
                                        cmdPaymentParamsListener.onFail(
                                                BranelinSDKError.newBuilder(100008)
                                                        .setClientMessage("purchaseGetPaymentParamsNetworkError")
                                                        .setDomainCode(response.code())
                                                        .setDomainMessage(response.body().toString())
                                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                                        .build());
                                    }
                                }
                            }
                        } else {
                            if (cmdPaymentParamsListener != null) {
                                // Non-2xx reply: HTTP status plus the error body text, code
                                // 100009.
                                cmdPaymentParamsListener.onFail(BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("purchaseGetPaymentParamsNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(SDKRetrofitHelper.readErrorBody(response))
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                        // 网络故障
                        t.printStackTrace();
                        if (cmdPaymentParamsListener != null) {
                            // Transport failure: code 100010 with the Throwable attached.
                            cmdPaymentParamsListener.onFail(
                                    BranelinSDKError.newBuilder(100010)
                                            .setClientMessage("purchaseGetPaymentParamsNetworkError")
                                            .setException(t)
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                        }
                    }
                }, 3);
    }

    /**
     * 封装请求的时候需要带的参数
     * @param gameOrderId 游戏订单id
     * @param paymentMethodPayload 支付返回的payload
     * @param price 金额
     * @param currency 货币
     * @param region 国家（地区）
     */
    private String getRequestBodyString(String gameOrderId, String paymentMethodPayload, String price, String currency, String region) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("game_order_id", gameOrderId);
        jsonObject.put("payment_method_payload", paymentMethodPayload);
        JSONObject store_info = new JSONObject();
        // price, currency and region travel as strings inside store_info, unlike the numeric item
        // price in the payment-methods body.
        store_info.put("price", price);
        store_info.put("currency", currency);
        store_info.put("region", region);

        jsonObject.put("store_info", store_info);
        // Seconds since the epoch, truncated by integer division.
        jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
        // The return value is unused; the string below is built afterwards, so any change this
        // call makes to jsonObject is part of the body that is sent.
        WebUtil.encryptSHA256(jsonObject);

        return jsonObject.toString();
    }
}
