/*
 * Stand-in for Facebook Login. logInWithReadPermissions plays the Facebook app: posted to the
 * main looper, the registered callback gets onSuccess with an AccessToken for user standInUserId
 * (token "tok-" + id, which the backend stand-in accepts), or onCancel when standInCancel is set.
 * logOut forgets the current token. Test hooks: standInUserId, standInCancel, logins,
 * resetStandIn().
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    /** Test hook: the Facebook user that signs in. */
    public static volatile String standInUserId = "fb-10001";
    /** Test hook: the user cancels the login. */
    public static volatile boolean standInCancel = false;
    /** Test hook: how many logins were started. */
    public static final AtomicInteger logins = new AtomicInteger();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public static void resetStandIn() {
        standInUserId = "fb-10001";
        standInCancel = false;
        logins.set(0);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logins.incrementAndGet();
        final FacebookCallback<LoginResult> cb = callback;
        final boolean cancel = standInCancel;
        final String userId = standInUserId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (cancel) {
                    cb.onCancel();
                    return;
                }
                AccessToken token = new AccessToken("tok-" + userId, userId);
                AccessToken.setCurrentAccessToken(token);
                cb.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
