package com.branelin.sdk.login.oppoNet;

import android.content.Context;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.AdditionAccountListener;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;

import org.json.JSONObject;

/**
 * OPPO game-center sign-in: login, then the token and ssoid the server checks.
 */
public class OppoNetLoginManager {
    private static final OppoNetLoginManager instance = new OppoNetLoginManager();

    public static OppoNetLoginManager getInstance() {
        return instance;
    }

    public void login(Context context, final AdditionAccountListener listener) {
        GameCenterSDK.getInstance().doLogin(context, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            listener.onSucceed(new OppoNetAccount(json.getString("ssoid"), json.getString("token")));
                        } catch (Exception e) {
                            listener.onFail(error(10039, "oppoParseJsonFail", e));
                        }
                    }

                    @Override
                    public void onFailure(String message, int resultCode) {
                        listener.onFail(error(10038, "oppoGetTokenFail: " + resultCode + " " + message, null));
                    }
                });
            }

            @Override
            public void onFailure(String message, int resultCode) {
                listener.onFail(error(10037, "oppoLoginFail: " + resultCode + " " + message, null));
            }
        });
    }

    private static BranelinSDKError error(int code, String msg, Exception e) {
        return BranelinSDKError.newBuilder(code)
                .setClientMessage(msg)
                .setException(e)
                .setErrorDomain("SDKErrorDomainSDKClient")
                .build();
    }
}
