package com.branelin.authcore.info;

import com.IPublic;

/**
 * Links an account name and password to the current account.
 */
public class LinkWithAccountRequest implements IPublic {
    private final boolean customAccount;
    private final String account;
    private final String password;

    public LinkWithAccountRequest(boolean customAccount, String account, String password) {
        this.customAccount = customAccount;
        this.account = account;
        this.password = password;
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
}
