/*
 * Sends a purchase receipt to the purchase server and turns the returned subscription JSON into a
 * BranelinSDKSubscriptionItem delivered to a listener. getSubscriptionByReceipt first builds a
 * signed JSON body through getRequestBodyString. If that body is empty or throws, it reports
 * client error 10029 and makes no network call. Otherwise it enqueues the request with a final
 * retry argument of 3 and a fixed 5000 ms delay. On failure, the error code shows where things
 * went wrong: 100010 for a transport failure, 100009 for an HTTP error, and 100008 for a
 * server-rejected state or unparseable data. The class is plain and does not wait on SDK
 * initialization.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.routers.QuerySubscriptionByReceiptRequest;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;

import org.json.JSONObject;

/**
 * 通过收据从服务器获取订阅信息
 */

public class CmdQuerySubscriptionByReceipt {

    /**
     * The body is only built when a listener is given. With a null listener the checks are skipped
     * and requestBodyString is still null when the call is built.
     */
    public void getSubscriptionByReceipt(final GetSubscriptionByReceiptListener mCmdGetSubscriptionByReceipt, String receipt) {
        String requestBodyString = null;
        if (mCmdGetSubscriptionByReceipt != null) {
            try {
                requestBodyString = getRequestBodyString(receipt);
                // An empty body counts as a client-side error and returns before anything is
                // enqueued.
                if (TextUtils.isEmpty(requestBodyString)) {
                    mCmdGetSubscriptionByReceipt.onFail(BranelinSDKError.newBuilder(10029)
                            .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                    return;
                }
            } catch (Exception e) {
                // Any exception from filling or signing the JSON body is reported under the same
                // client code 10029, with the exception attached.
                mCmdGetSubscriptionByReceipt.onFail(BranelinSDKError.newBuilder(10029)
                        .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }

        }

        SDKRetrofitHelper.getInstance().retryEnqueue(UrlManager.getPurchaseRetrofit().create(QuerySubscriptionByReceiptRequest.class).querySubs(HeaderManager.getInstance().getHeadersMap(), requestBodyString), new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {
            @Override
            public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int tryOutTimes) {

            }

            @Override
            public long onRetryDelay(int tryOutTimes) {
                // Fixed 5000 ms wait before each retry, whatever tryOutTimes is.
                return 5000;
            }

            @Override
            public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                // Transport failure with no HTTP response: 100010 with the throwable.
                t.printStackTrace();
                if (mCmdGetSubscriptionByReceipt != null) {
                    mCmdGetSubscriptionByReceipt.onFail(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("querySubscriptionByReceiptNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
                if (response.isSuccessful()) {
                    // A 2xx status is not enough. The body's state must also pass isSucceedState
                    // before the data is parsed.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        // 真正处理数据
                        if (mCmdGetSubscriptionByReceipt != null) {
                            try {
                                // getData() is read as a JSON string, and only its "subscription"
                                // object is used. A missing key or malformed JSON throws and is
                                // reported below as the 100008 parse error.
                                JSONObject subJson = new JSONObject(response.body().getData()).getJSONObject("subscription");
                                BranelinSDKSubscriptionItem info = new BranelinSDKSubscriptionItem(subJson);
                                mCmdGetSubscriptionByReceipt.onSucceed(info);
                            } catch (Exception e) {
                                mCmdGetSubscriptionByReceipt.onFail(BranelinSDKError.newBuilder(100008)
                                        .setClientMessage("querySubscriptionByReceiptParseJsonError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    } else {
                        if (mCmdGetSubscriptionByReceipt != null) {
                            // The server answered 2xx but its state signals failure. The code is
                            // still 100008, and the HTTP code and the body's string form are
                            // attached.
                            mCmdGetSubscriptionByReceipt.onFail(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("querySubscriptionByReceiptNetworkError")
                                    .setDomainCode(response.code())
                                    .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (mCmdGetSubscriptionByReceipt != null) {
                        // Retrofit leaves body() null for non-2xx responses, so the domain message
                        // here normally ends up as the empty string.
                        mCmdGetSubscriptionByReceipt.onFail(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("querySubscriptionByReceiptNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }
        }, 3);
    }


    /**
     * Builds the body from the receipt, a timestamp in whole seconds (for example 12345678 ms /
     * 1000 = 12345) and a fixed payment method. encryptSHA256 runs on the object before toString,
     * so whatever it adds to data is part of the returned string.
     */
    private String getRequestBodyString(String receipt) throws Exception {
        JSONObject data = new JSONObject();
        data.put("receipt", receipt);
        data.put("timestamp", System.currentTimeMillis() / 1000);
        data.put("payment_method", "GOOGLE_PLAY_BILLING");
        WebUtil.encryptSHA256(data);
        return data.toString();
    }

    /**
     * Receives the outcome of getSubscriptionByReceipt. For an error, onFail's domain
     * distinguishes client-side failures from server-side ones.
     */
    public interface GetSubscriptionByReceiptListener {
        void onSucceed(BranelinSDKSubscriptionItem subscriptionItem);

        void onFail(BranelinSDKError error);
    }

}
