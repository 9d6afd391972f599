/*
 * Sends an accept-invite-bonus request and reports the outcome through AcceptInviteBonusCallback.
 * accept first builds a timestamped JSON body with getRequestBodyString and fails fast with client
 * error 105005 if that step throws or yields empty text. Otherwise it enqueues the call through
 * SDKRetrofitHelper with the shared header map. Replies map to onSuccess, or to onFail with 100008
 * (failing server state or non-2xx status) or 100010 (transport failure).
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
import com.branelin.sdk.network.routers.AcceptInviteBonusRequest;

import org.json.JSONObject;

public class CmdAcceptInviteBonus {


    public interface AcceptInviteBonusCallback {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }

    /**
     * acceptInviteBonusCallback is dereferenced without a null check on every path, so callers
     * must always pass one.
     */
    public void accept(String inviteId, String pkey, AcceptInviteBonusCallback acceptInviteBonusCallback) {

        String requestBody;
        try {
            requestBody = getRequestBodyString(inviteId, pkey);
            // An empty body is handled like a thrown exception: both report 105005 in the client
            // domain, and here an exception is created so the error still carries a cause.
            if (TextUtils.isEmpty(requestBody)) {
                BranelinSDKError error = BranelinSDKError.newBuilder(105005)
                        .setClientMessage("acceptInviteBonusParamsNetworkError")
                        .setException(new Exception("requestBody is null"))
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build();
                acceptInviteBonusCallback.onFail(error);
                return;
            }
        } catch (Exception e1) {
            BranelinSDKError error = BranelinSDKError.newBuilder(105005)
                    .setClientMessage("acceptInviteBonusParamsNetworkError")
                    .setException(e1)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build();
            acceptInviteBonusCallback.onFail(error);
            return;
        }

        // A new call object is created from the origin Retrofit instance on each accept. The
        // trailing 3 and the 2000 ms returned by onRetryDelay are handed to retryEnqueue, which
        // decides how they are applied.
        SDKRetrofitHelper.getInstance().retryEnqueue(
                UrlManager.getOriginRetrofit()
                        .create(AcceptInviteBonusRequest.class)
                        .accept(HeaderManager.getInstance().getHeadersMap(), requestBody),
                new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {

                    @Override
                    public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {

                        if (response.isSuccessful()) {
                            // A 2xx HTTP status is not enough on its own. The body's state must
                            // also pass isSucceedState; otherwise the server's own code and
                            // message are copied into a 100008 error in the server domain.
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                acceptInviteBonusCallback.onSuccess();
                            } else {
                                BranelinSDKError error = BranelinSDKError.newBuilder(100008)
                                        .setClientMessage("acceptInviteBonusNetworkError")
                                        .setDomainCode(response.body().getState().getCode())
                                        .setDomainMessage(response.body().getState().getMsg())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build();
                                acceptInviteBonusCallback.onFail(error);
                            }

                        } else {
                            // For a non-2xx status, the HTTP code becomes the domain code and the
                            // raw error body text becomes the domain message.
                            BranelinSDKError error = BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("acceptInviteBonusNetworkError")
                                    .setDomainCode(response.code())
                                    .setDomainMessage(SDKRetrofitHelper.readErrorBody(response))
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build();
                            acceptInviteBonusCallback.onFail(error);
                        }

                    }

                    @Override
                    public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                        BranelinSDKError error = BranelinSDKError.newBuilder(100010)
                                .setClientMessage("acceptInviteBonusNetworkError")
                                .setException(t)
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build();
                        acceptInviteBonusCallback.onFail(error);
                    }

                    // Nothing is reported from here, so the caller learns only of outcomes
                    // delivered through onResponse or onFailure.
                    @Override
                    public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int remainTimes) {

                    }

                    @Override
                    public long onRetryDelay(int remainTimes) {
                        return 2000;
                    }
                }, 3);

    }

    /**
     * Builds {"inviteId", "pkey", "timestamp"}, with timestamp in whole Unix seconds (for example,
     * 5999 ms becomes 5). The object goes through WebUtil.encryptSHA256 before toString, so
     * whatever that call does to it is reflected in the returned body.
     */
    private String getRequestBodyString(String inviteId, String pkey) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("inviteId", inviteId);
        jsonObject.put("pkey", pkey);
        long timeStamp = System.currentTimeMillis() / 1000;
        jsonObject.put("timestamp", timeStamp);
        WebUtil.encryptSHA256(jsonObject);
        String body = jsonObject.toString();
        return body;

    }

}
