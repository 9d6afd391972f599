package com.branelin.sdk.login.facebook;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Facebook sign-in: the user id and access token Facebook Login gave.
 */
public class FacebookAccount extends BaseAdditionAccount<String> {
    private final String userId;
    private final String token;
    private final String name;
    private final String email;

    public FacebookAccount(String userId, String token, String name, String email) {
        this.userId = userId;
        this.token = token;
        this.name = name;
        this.email = email;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_FACEBOOK;
    }

    @Override
    public String getAuthorizeType() {
        return AuthType.FACEBOOK_AUTH;
    }

    @Override
    public String getAccountId() {
        return userId;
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
            params.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
