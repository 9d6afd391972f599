package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * Start info of an auto login: the login type wanted, or none.
 */
public class LoginInfo extends BaseTaskStartInfo {
    private String loginType;

    public LoginInfo(Context context) {
        super(context);
    }

    public LoginInfo setLoginType(String loginType) {
        this.loginType = loginType;
        return this;
    }

    public String getLoginType() {
        return loginType;
    }
}
