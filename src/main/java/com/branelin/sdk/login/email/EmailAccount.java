package com.branelin.sdk.login.email;

import com.branelin.sdk.base.ConstData;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.text.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An e-mail sign-in: by the code sent to the address (with an optional password to set), or by
 * password. Passwords are sent as md5(password + PASSWORD_APPEND).
 */
public class EmailAccount extends BaseAdditionAccount<String> {
    private final String email;
    private final String code;
    private final String password;

    public EmailAccount(String email, String code, String password) {
        this.email = email;
        this.code = code;
        this.password = password;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_EMAIL;
    }

    @Override
    public String getAuthorizeType() {
        return StringUtil.isBlank(code) ? AuthType.EMAIL_PASSWORD_AUTH : AuthType.EMAIL_CODE_AUTH;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getAccountId() {
        return email;
    }

    @Override
    public String getAccountToken() {
        return code;
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("email", email == null ? "" : email);
            if (!StringUtil.isBlank(code)) {
                params.put("code", code);
            }
            if (!StringUtil.isBlank(password)) {
                params.put("password", MD5Util.getMD5String(password + ConstData.PASSWORD_APPEND));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
