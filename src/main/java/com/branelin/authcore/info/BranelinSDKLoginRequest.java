/*
 * Base login request carrying an activation code, an auth code and two flags, userVerify and
 * createAccount, which callers set before login.
 */
package com.branelin.authcore.info;

import com.IPublic;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKCore;

public class BranelinSDKLoginRequest implements IPublic {

    private String activeCode;


    private String authCode;
    private boolean userVerify;
    private boolean createAccount;


    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setCreateAccount(boolean createAccount) {
        this.createAccount = createAccount;
    }

    public boolean isCreateAccount() {
        return createAccount;
    }


    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    /**
     * When StringUtil.isBlank reports the local code blank, falls back to the activation code held
     * by BranelinSDKCore, so a per-request code overrides the global one.
     */
    public String getActiveCode() {
        if (StringUtil.isBlank(activeCode)) {
            return BranelinSDKCore.getInstance().getmActivateCode();
        }
        return activeCode;
    }


    public boolean isUserVerify() {
        return userVerify;
    }

    public void setUserVerify(boolean userVerify) {
        this.userVerify = userVerify;
    }
}
