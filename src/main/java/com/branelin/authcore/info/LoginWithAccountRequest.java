package com.branelin.authcore.info;

import com.IPublic;

/**
 * Account-name login. customAccount false with createAccount true lets the server choose the
 * account name and password (answered as login_account and password).
 */
public class LoginWithAccountRequest extends BranelinSDKLoginRequest implements IPublic {
    private boolean customAccount;
    private String account;
    private String password;
    private String email;

    public LoginWithAccountRequest(boolean customAccount, String account, String password, String email) {
        this.customAccount = customAccount;
        this.account = account;
        this.password = password;
        this.email = email;
    }

    public boolean isCustomAccount() {
        return customAccount;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }
}
