/*
 * Phone login request built either with a verification code and the selCode flag, or with a
 * password; both forms also take the one-click flag. The inherited BranelinSDKLoginRequest fields
 * are not set by either constructor and are left to their setters.
 */
package com.branelin.authcore.info;

import com.IPublic;

/**
 * 手机号登录
 */
public class LoginWithMobileRequest extends BranelinSDKLoginRequest implements IPublic {
    private String phoneNumber;

    private String code;
    /**
     * true[一键登录] false[短信验证码登录]
     */
    private boolean isOneClickLogin;

    /**
     * Set only by the first constructor, so it stays false for requests built with a password.
     */
    private boolean selCode;

    /**
     * 密码
     */
    private String pwd;

    /**
     * @param phoneNumber 手机号码
     * @param code        验证码
     * @param isSelCode   获取验证码时是否勾选同意协议
     */
    public LoginWithMobileRequest(String phoneNumber, String code, boolean isSelCode, boolean oneKeyLogin) {
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.selCode = isSelCode;
        this.isOneClickLogin = oneKeyLogin;
    }

    /**
     * Password form: selCode is not touched here and keeps its default of false.
     */
    public LoginWithMobileRequest(String phoneNumber, String code, String pwd, boolean oneKeyLogin) {
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.isOneClickLogin = oneKeyLogin;
        this.pwd = pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPwd() {
        return pwd;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCode() {
        return code;
    }

    public boolean getSelCode() {
        return selCode;
    }

    public boolean getIsOneClickLogin() {
        return isOneClickLogin;
    }

}
