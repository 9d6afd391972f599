/*
 * Resets an account password using an emailed verification code once SDK initialization has
 * finished. onSdkinitFinish passes the email, new password and code to resetPasswordWithEmail.
 * That method builds a signed body through getRequestBodyString and stops quietly when the result
 * is blank, since errors are already reported. Otherwise it enqueues the account-server request
 * with a final argument of 1 and a 5000 ms delay between retries. Success needs both a 2xx status
 * and a passing server state. A failed state passes the server's own code and message, a non-2xx
 * status passes the HTTP code and error body, and a transport failure passes the exception.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.ConstData;
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.network.UrlManager;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.routers.ModifyEmailPasswordRequest;

import org.json.JSONObject;

public class CmdResetPasswordWithEmail extends SdkinitDependentSingleTask<EmailAuthCodeStartInfo, String> {

    @Override
    protected boolean onSdkinitError(EmailAuthCodeStartInfo taskStartInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(EmailAuthCodeStartInfo taskStartInfo, CallbackHelper callbackHelper) {
        // Each field comes straight from the start info. Nothing is validated before the body is
        // built.
        resetPasswordWithEmail(taskStartInfo.getEmail(), taskStartInfo.getPassword(), taskStartInfo.getCode(), callbackHelper);
    }

    @Override
    public String getTaskName() {
        return null;
    }

    /**
     * Shares callbackHelper with getRequestBodyString, which reports body-building errors. This
     * method reports only network outcomes.
     */
    private void resetPasswordWithEmail(String email, String password, String code, CallbackHelper callbackHelper) {
        String requestBodyString = getRequestBodyString(email, password, code, callbackHelper);
        // Blank means getRequestBodyString already reported the error, or callbackHelper was null.
        // Either way no request goes out.
        if (StringUtil.isBlank(requestBodyString)) {
            return;
        }

        SDKRetrofitHelper.getInstance().retryEnqueue(UrlManager.getAccountRetrofit().create(ModifyEmailPasswordRequest.class).modifyEmailPassword(HeaderManager.getInstance().getHeadersMap(), requestBodyString), new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {
            @Override
            public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int tryOutTimes) {

            }

            @Override
            public long onRetryDelay(int tryOutTimes) {
                // Every retry waits a fixed 5000 ms.
                return 5000;
            }

            @Override
            public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                // No HTTP response reached the client: 100010 with the throwable attached.
                t.printStackTrace();
                if (callbackHelper != null) {
                    callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("modifyPasswordWithEmailNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
                if (response.isSuccessful()) {
                    // A 2xx status alone is not success. The server's state in the body must also
                    // pass isSucceedState.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        if(callbackHelper != null){
                            // The task finishes with response.message(), which in Retrofit is the
                            // HTTP status reason phrase, not data from the body.
                            callbackHelper.onFinish(response.message());
                        }
                    } else {
                        if(callbackHelper != null){
                            // The server rejected the reset inside a 2xx response. Its state code
                            // and message are passed on in place of the HTTP status.
                            callbackHelper.onError(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("modifyPasswordWithEmailNetworkError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if(callbackHelper != null){
                        // Non-2xx status: 100009 with the HTTP code and the error body read by
                        // readErrorBody.
                        callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("modifyPasswordWithEmailNetworkError")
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
     * Returns the signed JSON body or null. When callbackHelper is null it builds nothing and
     * returns null, so the request is skipped.
     */
    private String getRequestBodyString(String email, String password, String code, CallbackHelper callbackHelper) {
        String requestBodyString = null;
        if (callbackHelper != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("email", email);
                // The password is sent as the MD5 of the password with ConstData.PASSWORD_APPEND
                // concatenated after it, hashed as one string. The value therefore depends on both
                // inputs.
                data.put("new_password", MD5Util.getMD5String(password + ConstData.PASSWORD_APPEND));
                data.put("code", code);
                // Timestamp in whole seconds, for example 45678901 ms / 1000 = 45678.
                data.put("timestamp", System.currentTimeMillis() / 1000);
                // Signs the JSON object before it is serialized, so any fields it adds are
                // included in the returned string.
                WebUtil.encryptSHA256(data);
                requestBodyString = data.toString();

                // An empty result is reported as 10059 but still returned. The caller's isBlank
                // check then stops the request.
                if (TextUtils.isEmpty(requestBodyString)) {
                    callbackHelper.onError(BranelinSDKError.newBuilder(10059)
                            .setClientMessage("modifyPasswordWithEmailNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }

            } catch (Exception e) {
                // A failure while hashing, filling or signing leaves requestBodyString null, so
                // only this client error reaches the caller.
                callbackHelper.onError(BranelinSDKError.newBuilder(10059)
                        .setClientMessage("modifyPasswordWithEmailNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }
        return requestBodyString;
    }
}
