package com.branelin.sdk.login.twitter;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Twitter sign-in: the user id, token and secret Twitter gave.
 */
public class TwitterAccount extends BaseAdditionAccount<String> {
    private final String userId;
    private final String token;
    private final String secret;
    private final String name;

    public TwitterAccount(String userId, String token, String secret, String name) {
        this.userId = userId;
        this.token = token;
        this.secret = secret;
        this.name = name;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_TWITTER;
    }

    @Override
    public String getAuthorizeType() {
        return AuthType.TWITTER_AUTH;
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
            params.put("secret", secret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
