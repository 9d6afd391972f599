/*
 * Sends a redeem code to the server and reports the outcome to a RedeemListener on the main
 * thread. getRedeem builds the request body with getQuestParam and posts it, with the shared
 * header map, through SDKRetrofitHelper.retryEnqueue. It also supplies a retry callback whose
 * delay is always 5000 ms. On a successful server state, the response's data string is parsed as
 * JSON, and its inner "data" field is AES-decrypted and handed to onSuccessful. Any other outcome
 * becomes a BranelinSDKError passed to onFailed: 100008 for a non-success server state, 100009 for
 * an HTTP error and 100010 for a transport failure. One shared instance is reached through
 * getInstance.
 */
package com.branelin.sdk.redeem;

import com.IPublic;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.AESencryptUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.routers.RedeemRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemManager implements IPublic {

    /**
     * Both callbacks are posted through ThreadUtil.runOnMainThread, so implementations may touch
     * UI directly.
     */
    public interface RedeemListener extends IPublic {
        void onSuccessful(String result);

        void onFailed(BranelinSDKError branelinSDKError);
    }

    /**
     * A null listener does not stop the request; the request is still sent and only the result is
     * dropped.
     */
    public void getRedeem(String code, RedeemListener redeemListener) {
        String tag = "RedeemManager";
        // The body, including its timestamp, is built and serialized once, before the call is
        // enqueued.
        JSONObject jsonObject = getQuestParam(code);
        LogUtil.d(tag + " getRedeem request param:" + jsonObject);
        SDKRetrofitHelper.getInstance()
                .retryEnqueue(UrlManager.getCloudFile()
                        .create(RedeemRequest.class)
                        .redeem(HeaderManager.getInstance().getHeadersMap(), jsonObject.toString()), new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {
                    @Override
                    public long onRetryDelay(int times) {
                        // The delay is fixed at 5 seconds whatever the attempt number in times is.
                        return 5 * 1000;
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerRespone> call, Throwable throwable, int times) {
                    }

                    @Override
                    public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
                        if (response.isSuccessful()) {
                            // A 2xx HTTP status alone is not enough; the server's own state object
                            // must also count as success.
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                String result = response.body().getData();
                                LogUtil.d(tag + " getRedeem result:" + result);
                                // Starting from an empty object means that if the result is not
                                // valid JSON, optString below yields an empty string instead of
                                // throwing.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject = new JSONObject(result);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String data = jsonObject.optString("data");
                                try {
                                    // If decryption throws, data keeps the still-encrypted text,
                                    // and that text is what onSuccessful receives.
                                    data = new AESencryptUtil("YOUR_AES_KEY_16B").decrypt64(data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                LogUtil.d(tag + " getData:" + data);
                                if (redeemListener != null) {
                                    // The data variable is reassigned above, so an effectively
                                    // final copy is needed for the anonymous Runnable to capture
                                    // it.
                                    String finData = data;

                                    ThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            redeemListener.onSuccessful(finData);
                                        }
                                    });
                                }
                            } else {
                                if (redeemListener != null) {
                                    ThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The server's state code and message become the
                                            // domain code and domain message, so callers can tell
                                            // server-side rejections apart.
                                            redeemListener.onFailed(BranelinSDKError.newBuilder(100008)
                                                    .setClientMessage("onLineParamNetworkError")
                                                    .setDomainCode(response.body().getState().getCode())
                                                    .setDomainMessage(response.body().getState().getMsg())
                                                    .setErrorDomain("SDKErrorDomainSDKServer").build());
                                        }
                                    });
                                }
                            }
                        } else {
                            // Non-success HTTP status: error 100009 carries the HTTP status code,
                            // and the text of the error body as its message.
                            if (redeemListener != null) {
                                ThreadUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        redeemListener.onFailed(BranelinSDKError.newBuilder(100009)
                                                .setClientMessage("onLineParamNetworkError")
                                                .setDomainCode(response.code())
                                                .setDomainMessage(SDKRetrofitHelper.readErrorBody(response))
                                                .setErrorDomain("SDKErrorDomainSDKServer").build());
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerRespone> call, Throwable throwable) {
                        if (redeemListener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A transport failure has no HTTP or server code, so only the
                                    // throwable is attached.
                                    redeemListener.onFailed(BranelinSDKError.newBuilder(100010)
                                            .setClientMessage("onLineParamNetworkError")
                                            .setException(throwable)
                                            .setErrorDomain("SDKErrorDomainSDKServer").build());
                                }
                            });
                        }
                    }
                }, 3);
    }


    /**
     * 获取请求参数
     */
    private JSONObject getQuestParam(String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The value is Unix seconds through integer division; for example 1700000000999 ms
            // becomes 1700000000.
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The method's return value is not used; the same jsonObject instance is returned to the
        // caller afterwards.
        WebUtil.encryptSHA256(jsonObject);
        return jsonObject;
    }

    /**
     * The nested Instance class is initialized on first access, and JVM class initialization
     * creates exactly one RedeemManager without explicit locking.
     */
    public static RedeemManager getInstance() {
        return Instance.instance;
    }

    private RedeemManager() {

    }

    static class Instance {
        static RedeemManager instance = new RedeemManager();

    }
}
