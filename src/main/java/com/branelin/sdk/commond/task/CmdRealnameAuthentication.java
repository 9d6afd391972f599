/*
 * Submits an ID card number and real name to the real-name host after SDK initialization, and
 * reports the server's answer through CallbackHelper. getRequestBodyString builds a signed JSON
 * body. When it fails, it reports client error 10065 itself and returns null or an empty string,
 * so onSdkinitFinish only has to stop on a blank result. The request then goes through
 * retryEnqueue with a final argument of 1 and a 5000 ms delay between retries. A 2xx status
 * finishes with the body's string form. A non-2xx status and a transport failure map to 100009 and
 * 100010.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.IdCardStartInfo;
import com.branelin.sdk.commond.Info.RealNameInfoFinishMessage;
import com.branelin.sdk.network.UrlManager;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.routers.RealnameAuthenticationRequest;

import org.json.JSONObject;

public class CmdRealnameAuthentication extends SdkinitDependentSingleTask<IdCardStartInfo, RealNameInfoFinishMessage> {
    @Override
    protected void onSdkinitFinish(IdCardStartInfo taskStartInfo, final CallbackHelper callbackHelper) {
        // Any failure here has already been sent to callbackHelper, so the blank check just
        // returns without a second callback.
        String requestBodyString = getRequestBodyString(taskStartInfo.getIdCardNum(), taskStartInfo.getRealName(), callbackHelper);
        // With a null callbackHelper the body is never built. The null result lands here and no
        // request is sent.
        if (StringUtil.isBlank(requestBodyString)) {
            return;
        }

        SDKRetrofitHelper.getInstance().retryEnqueue(UrlManager.getRealnameHost().create(RealnameAuthenticationRequest.class).realnameAuthentication(HeaderManager.getInstance().getHeadersMap(), requestBodyString), new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {
            @Override
            public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int tryOutTimes) {

            }

            @Override
            public long onRetryDelay(int tryOutTimes) {
                // Same fixed 5000 ms delay for every retry.
                return 5000;
            }

            @Override
            public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                // A transport failure without an HTTP response is reported as 100010 with the
                // throwable.
                t.printStackTrace();


                if (callbackHelper != null) {
                    callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("realnameAuthenticationNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
                // Only the HTTP status decides success. The body's state is passed on inside its
                // string form, unexamined.
                if (response.isSuccessful()) {
                    // 真正处理数据
                    if (callbackHelper != null) {
                        callbackHelper.onFinish(new RealNameInfoFinishMessage(response.body().toString()));
                    }
                } else {
                    if (callbackHelper != null) {
                        // The HTTP status becomes the domain code, and the error body read by
                        // readErrorBody becomes the domain message.
                        callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("realnameAuthenticationNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(SDKRetrofitHelper.readErrorBody(response))
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }
        }, 1);
    }

    /**
     * Returns the serialized signed body, or null when building fails. It reports its own errors
     * and does nothing at all when callbackHelper is null.
     */
    private String getRequestBodyString(String idCardNum, String realName, CallbackHelper callbackHelper) {
        String requestBodyString = null;
        if (callbackHelper != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("id_card_num", idCardNum);
                data.put("real_name", realName);
                data.put("version", 1);
                // Timestamp in whole seconds, for example 98765432 ms / 1000 = 98765.
                data.put("timestamp", System.currentTimeMillis() / 1000);
                // Runs on the JSON object before serialization, so any fields it adds end up in
                // requestBodyString.
                WebUtil.encryptSHA256(data);
                requestBodyString = data.toString();

                // An empty string is reported as 10065 but still returned. The caller's isBlank
                // check then stops the request.
                if (TextUtils.isEmpty(requestBodyString)) {
                    callbackHelper.onError(BranelinSDKError.newBuilder(10065)
                            .setClientMessage("realnameAuthenticationNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }

            } catch (Exception e) {

                // An exception while filling or signing the body leaves requestBodyString null, so
                // the caller stops after this single error.
                callbackHelper.onError(BranelinSDKError.newBuilder(10065)
                        .setClientMessage("realnameAuthenticationNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }

        return requestBodyString;
    }

    @Override
    protected boolean onSdkinitError(IdCardStartInfo taskStartInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
