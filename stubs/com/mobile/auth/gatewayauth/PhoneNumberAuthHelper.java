/*
 * Stand-in for the Aliyun phone-number auth (one-key login) SDK. There is no carrier and no SIM
 * card here, so every token request fails: getLoginToken answers onTokenFailed with code 600007
 * (no SIM card) on the main thread, and the caller falls back to phone + SMS code login.
 * Test hooks: tokenRequests (number of getLoginToken calls), getAuthSDKInfo().
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;
    /** Test hook: how many times a login token was asked for. */
    public static final AtomicInteger tokenRequests = new AtomicInteger();

    private TokenResultListener listener;
    private String authSDKInfo;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthSDKInfo(String info) {
        this.authSDKInfo = info;
    }

    public String getAuthSDKInfo() {
        return authSDKInfo;
    }

    /** Opens the one-key page and asks the carrier for a token: here it always fails. */
    public void getLoginToken(Context context, int timeoutMs) {
        tokenRequests.incrementAndGet();
        final TokenResultListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onTokenFailed("{\"code\":\"" + ResultCode.CODE_ERROR_NO_SIM_FAIL + "\",\"msg\":\"no SIM card\"}");
                }
            }
        });
    }

    public void quitLoginPage() {
    }
}
