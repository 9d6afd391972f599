/*
 * Stand-in for the Aliyun phone-number auth SDK: the token result listener (JSON with "code",
 * "msg" and, on success, "token").
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
