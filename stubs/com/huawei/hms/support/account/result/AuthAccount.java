/* Stand-in for HMS Account Kit: a signed-in HUAWEI ID (see AccountAuthManager). */
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String openId;
    private final String authorizationCode;
    private final String displayName;

    public AuthAccount(String openId, String authorizationCode, String displayName) {
        this.openId = openId;
        this.authorizationCode = authorizationCode;
        this.displayName = displayName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getDisplayName() {
        return displayName;
    }
}
