/* Stand-in for Facebook Login: the login callback (see login.LoginManager). */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
