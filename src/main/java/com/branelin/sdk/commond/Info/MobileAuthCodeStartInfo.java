package com.branelin.sdk.commond.Info;

import android.content.Context;

/**
 * Start info of a mobile login, link, SMS code or password reset.
 */
public class MobileAuthCodeStartInfo extends SingleLoginTypeStartInfo {
    private final String phoneNumber;
    private String code;
    private String pwd;
    private boolean isOneClickLogin;

    public MobileAuthCodeStartInfo(Context context, boolean createAccount, String activeCode, String phoneNumber) {
        super(context, createAccount, activeCode);
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean getIsOneClickLogin() {
        return isOneClickLogin;
    }

    public void setIsOneClickLogin(boolean isOneClickLogin) {
        this.isOneClickLogin = isOneClickLogin;
    }
}
