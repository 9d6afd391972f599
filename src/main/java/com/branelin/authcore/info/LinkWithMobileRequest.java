/*
 * Phone-number link request. To LinkRequest's force flag and auth code it adds the number,
 * verification code, one-click flag, selCode flag and an optional password.
 */
package com.branelin.authcore.info;

public class LinkWithMobileRequest extends LinkRequest {

    private String phoneNumber;
    private String code;
    private boolean isOneClick;
    /**
     * Starts true and changes only through setSelCode, unlike isOneClick, which defaults to false.
     */
    private boolean selCode = true;
    private String pwd;

    /**
     * @param isOneClick  是否一键登录
     * @param phoneNumber 手机号
     * @param code        验证码
     * @param forceLink   是否强制绑定
     * @param authCode    linkauth 短效
     */
    public LinkWithMobileRequest(boolean isOneClick, String phoneNumber, String code, boolean forceLink, String authCode) {
        // Full form: the caller chooses one-click, forcing and the auth code.
        super(forceLink, authCode);
        this.isOneClick = isOneClick;
        this.phoneNumber = phoneNumber;
        this.code = code;
    }

    /**
     * Short form: not forced, no auth code, not one-click, selCode left true.
     */
    public LinkWithMobileRequest(String phoneNumber, String code) {
        super(false, null);
        this.phoneNumber = phoneNumber;
        this.code = code;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPwd() {
        return pwd;
    }

    public boolean isOneClick() {
        return isOneClick;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCode() {
        return code;
    }

    public boolean isSelCode() {
        return selCode;
    }

    public void setSelCode(boolean paramBoolean) {
        this.selCode = paramBoolean;
    }

    public void setOneClick(boolean oneClick) {
        isOneClick = oneClick;
    }

    /**
     * Lists every field except pwd, with the force flag and auth code read through the LinkRequest
     * getters.
     */
    @Override
    public String toString() {
        return "LinkWithMobileRequest{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", code='" + code + '\'' +
                ", isOneClick=" + isOneClick +
                ", selCode=" + selCode +
                ",force=" + isForceLink() +
                ",authCode=" + getAuthCode() +
                '}';
    }
}
