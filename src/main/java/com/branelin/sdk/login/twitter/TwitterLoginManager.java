package com.branelin.sdk.login.twitter;

import android.app.Activity;
import android.content.Intent;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.config.SDKConfigManager;
import com.branelin.sdk.login.AdditionAccountListener;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.valderia.core.config.ApplicationContextHolder;

/**
 * Twitter sign-in for the login and link tasks. getEncryptKey is the "twitter_key" setting
 * (blank: Twitter is not set up, and CmdActivityResult does not forward results).
 */
public class TwitterLoginManager {
    private static final TwitterLoginManager instance = new TwitterLoginManager();

    private TwitterAuthClient authClient;

    public static TwitterLoginManager getInstance() {
        return instance;
    }

    public String getEncryptKey() {
        return SDKConfigManager.getStringConfig("twitter_key", ApplicationContextHolder.get());
    }

    private synchronized TwitterAuthClient client() {
        if (authClient == null) {
            authClient = new TwitterAuthClient();
        }
        return authClient;
    }

    public void login(Activity activity, final AdditionAccountListener listener) {
        client().authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterSession session = result.data;
                listener.onSucceed(new TwitterAccount(String.valueOf(session.getUserId()), session.getAuthToken().token,
                        session.getAuthToken().secret, session.getUserName()));
            }

            @Override
            public void failure(TwitterException exception) {
                listener.onFail(BranelinSDKError.newBuilder(103000)
                        .setClientMessage("twitterLoginError")
                        .setException(exception)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        });
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        client().onActivityResult(requestCode, resultCode, data);
    }
}
