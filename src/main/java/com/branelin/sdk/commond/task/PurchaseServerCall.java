package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.valderia.core.utils.encrypt.WebUtil;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The request/answer handling the purchase commands share (the shape of
 * CmdQuerySubscriptionByReceipt): a signed JSON body with a timestamp, retries 5 s apart, and the
 * errors 100008 (server state or answer parse), 100009 (HTTP) and 100010 (network). Listeners are
 * called on the request thread.
 */
final class PurchaseServerCall {

    interface Listener {
        /** The answer's data; an exception thrown here is reported as a parse error. */
        void onData(String data) throws Exception;

        void onFail(BranelinSDKError error);
    }

    private PurchaseServerCall() {
    }

    /** Adds the timestamp (s) and the signature to the body. */
    static String signedBody(JSONObject body) throws Exception {
        body.put("timestamp", System.currentTimeMillis() / 1000);
        WebUtil.encryptSHA256(body);
        return body.toString();
    }

    /** The error for a body that could not be built. */
    static BranelinSDKError bodyError(int clientCode, String name, Exception e) {
        return BranelinSDKError.newBuilder(clientCode)
                .setClientMessage(name + "NetworkError")
                .setException(e)
                .setErrorDomain("SDKErrorDomainSDKClient")
                .build();
    }

    static void enqueue(Call<SDKServerRespone> call, final String name, int maxTryTimes, final Listener listener) {
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {
            @Override
            public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int tryTimes) {
            }

            @Override
            public long onRetryDelay(int tryTimes) {
                return 5000;
            }

            @Override
            public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
                SDKServerRespone body = response.body();
                if (!response.isSuccessful() || body == null) {
                    listener.onFail(BranelinSDKError.newBuilder(100009)
                            .setClientMessage(name + "NetworkError")
                            .setDomainCode(response.code())
                            .setDomainMessage(body == null ? "" : body.toString())
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                    return;
                }
                if (!SDKRetrofitHelper.isSucceedState(body.getState())) {
                    listener.onFail(BranelinSDKError.newBuilder(100008)
                            .setClientMessage(name + "NetworkError")
                            .setDomainCode(body.getState() == null ? response.code() : body.getState().getCode())
                            .setDomainMessage(body.getState() == null ? body.toString() : body.getState().getMsg())
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                    return;
                }
                try {
                    listener.onData(body.getData());
                } catch (Exception e) {
                    listener.onFail(BranelinSDKError.newBuilder(100008)
                            .setClientMessage(name + "ParseJsonError")
                            .setException(e)
                            .setDomainMessage(body.toString())
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                listener.onFail(BranelinSDKError.newBuilder(100010)
                        .setClientMessage(name + "NetworkError")
                        .setException(t)
                        .setErrorDomain("SDKErrorDomainSDKServer")
                        .build());
            }
        }, maxTryTimes);
    }
}
