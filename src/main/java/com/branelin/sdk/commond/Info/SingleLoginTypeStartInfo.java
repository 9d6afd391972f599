package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * Start info of a login or link of one account type.
 */
public class SingleLoginTypeStartInfo extends BaseTaskStartInfo {
    private final boolean createAccount;
    private final String activeCode;
    private boolean userVerify;
    private String authCode;
    private boolean forceLink;

    public SingleLoginTypeStartInfo(Context context, boolean createAccount, String activeCode) {
        super(context);
        this.createAccount = createAccount;
        this.activeCode = activeCode;
    }

    public boolean isCreateAccount() {
        return createAccount;
    }

    public String getActiveCode() {
        return activeCode;
    }

    public boolean isUserVerify() {
        return userVerify;
    }

    public void setUserVerify(boolean userVerify) {
        this.userVerify = userVerify;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public boolean isForceLink() {
        return forceLink;
    }

    public void setForceLink(boolean forceLink) {
        this.forceLink = forceLink;
    }
}
