package com.branelin.sdk.login.hms;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A HUAWEI account sign-in: the open id and authorization code HMS gave.
 */
public class HmsAccount extends BaseAdditionAccount<String> {
    private final String openId;
    private final String token;
    private final String name;

    public HmsAccount(String openId, String token, String name) {
        this.openId = openId;
        this.token = token;
        this.name = name;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_HMS;
    }

    @Override
    public String getAuthorizeType() {
        return AuthType.ACCOUNT_HUAWEI_AUTH;
    }

    @Override
    public String getAccountId() {
        return openId;
    }

    @Override
    public String getAccountToken() {
        return token;
    }

    @Override
    public String getNickName() {
        return name;
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
