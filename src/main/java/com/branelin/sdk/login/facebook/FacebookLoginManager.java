package com.branelin.sdk.login.facebook;

import android.app.Activity;
import android.content.Intent;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.AdditionAccountListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Facebook Login for the login and link tasks; the activity results reach it through
 * CmdActivityResult.
 */
public class FacebookLoginManager {
    private static final FacebookLoginManager instance = new FacebookLoginManager();

    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    public static FacebookLoginManager getInstance() {
        return instance;
    }

    public void login(Activity activity, final AdditionAccountListener listener) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                listener.onSucceed(new FacebookAccount(result.getAccessToken().getUserId(), result.getAccessToken().getToken(), null, null));
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                listener.onFail(BranelinSDKError.newBuilder(102000)
                        .setClientMessage("facebookLoginError")
                        .setException(error)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
