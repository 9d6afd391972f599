/*
 * Stand-in for Twitter Kit's TwitterAuthClient. authorize plays the Twitter app: posted to the
 * main looper, the callback gets a session for user standInUserId (token "tok-" + id, which the
 * backend stand-in accepts), or a failure when standInCancel is set. Test hooks: standInUserId,
 * standInCancel, resetStandIn().
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    /** Test hook: the Twitter user that signs in. */
    public static volatile long standInUserId = 20001L;
    /** Test hook: the user cancels. */
    public static volatile boolean standInCancel = false;

    public static void resetStandIn() {
        standInUserId = 20001L;
        standInCancel = false;
    }

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final boolean cancel = standInCancel;
        final long userId = standInUserId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancel) {
                    callback.failure(new TwitterException("Authorization failed, request was canceled."));
                    return;
                }
                callback.success(new Result<>(new TwitterSession(new TwitterAuthToken("tok-" + userId, "secret-" + userId), userId, "user" + userId)));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
