package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.encrypt.WebUtil;

import org.json.JSONObject;

import java.util.Map;
import java.util.function.Consumer;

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

    /** The request body, before timestamp and signature. */
    interface Body {
        JSONObject build() throws Exception;
    }

    /** The router call for the headers and the signed body. */
    interface Router {
        Call<SDKServerRespone> call(Map<String, String> headers, String body);
    }

    /** A listener that only needs to know the request succeeded. */
    static Listener whenDone(final Runnable onSuccess, final Consumer<BranelinSDKError> onFail) {
        return new Listener() {
            @Override
            public void onData(String data) {
                onSuccess.run();
            }

            @Override
            public void onFail(BranelinSDKError error) {
                onFail.accept(error);
            }
        };
    }

    /**
     * Posts the signed body through the router. A body that cannot be built fails at once with
     * bodyErrorCode.
     */
    static void post(Body body, int bodyErrorCode, String name, int maxTryTimes, Router router, Listener listener) {
        String text;
        try {
            text = signedBody(body.build());
        } catch (Exception e) {
            listener.onFail(BranelinSDKError.newBuilder(bodyErrorCode)
                    .setClientMessage(name + "NetworkError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        enqueue(router.call(HeaderManager.getInstance().getHeadersMap(), text), name, maxTryTimes, listener);
    }

    private PurchaseServerCall() {
    }

    /** Adds the timestamp (s) and the signature to the body. */
    private static String signedBody(JSONObject body) throws Exception {
        body.put("timestamp", System.currentTimeMillis() / 1000);
        WebUtil.encryptSHA256(body);
        return body.toString();
    }

    private static void enqueue(Call<SDKServerRespone> call, final String name, int maxTryTimes, final Listener listener) {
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
