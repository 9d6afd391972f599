package com.branelin.sdk.login.mobile;

import android.content.Context;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.config.SDKConfigManager;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ResultCode;
import com.mobile.auth.gatewayauth.TokenResultListener;

import org.json.JSONObject;

/**
 * The carrier's one-click token for the phone of this device (Aliyun number auth, key from the
 * "aliyun_auth_secret" setting). Failures are the 1010xx client codes the UI knows (101004 no SIM
 * card, else 101007 token failed).
 */
public class OneClickLoginHelper {

    public interface TokenListener {
        void onToken(String token);

        void onFail(BranelinSDKError error);
    }

    public static void getToken(Context context, final TokenListener listener) {
        String secret = SDKConfigManager.getStringConfig("aliyun_auth_secret", context);
        final PhoneNumberAuthHelper[] helper = new PhoneNumberAuthHelper[1];
        helper[0] = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                JSONObject json = parse(ret);
                if (ResultCode.CODE_GET_TOKEN_SUCCESS.equals(json.optString("code"))) {
                    helper[0].quitLoginPage();
                    listener.onToken(json.optString("token"));
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                JSONObject json = parse(ret);
                helper[0].quitLoginPage();
                listener.onFail(error(ResultCode.CODE_ERROR_NO_SIM_FAIL.equals(json.optString("code")) ? 101004 : 101007,
                        json.optString("msg", "MobileATAuthGetTokenFailed")));
            }
        });
        helper[0].setAuthSDKInfo(secret);
        helper[0].getLoginToken(context, 5000);
    }

    private static JSONObject parse(String ret) {
        try {
            return new JSONObject(ret);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static BranelinSDKError error(int code, String msg) {
        return BranelinSDKError.newBuilder(code)
                .setClientMessage(msg)
                .setErrorDomain("SDKErrorDomainSDKClient")
                .build();
    }
}
