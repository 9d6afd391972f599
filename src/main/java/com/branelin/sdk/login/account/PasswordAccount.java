package com.branelin.sdk.login.account;

import com.branelin.sdk.base.ConstData;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.text.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An account-name sign-in (ACCOUNT). customAccount false asks the server to choose the name and
 * password when it creates the account. Passwords are sent as md5(password + PASSWORD_APPEND).
 */
public class PasswordAccount extends BaseAdditionAccount<String> {
    private final boolean customAccount;
    private final String account;
    private final String password;
    private final String email;

    public PasswordAccount(boolean customAccount, String account, String password, String email) {
        this.customAccount = customAccount;
        this.account = account;
        this.password = password;
        this.email = email;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_ACCOUNT;
    }

    @Override
    public String getAuthorizeType() {
        return AuthType.ACCOUNT_PASSWORD_AUTH;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getAccountId() {
        return account;
    }

    @Override
    public String getAccountToken() {
        return null;
    }

    @Override
    public String getNickName() {
        return account;
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("login_account", account == null ? "" : account);
            params.put("password", StringUtil.isBlank(password) ? "" : MD5Util.getMD5String(password + ConstData.PASSWORD_APPEND));
            params.put("email", email == null ? "" : email);
            params.put("custom_account", customAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
