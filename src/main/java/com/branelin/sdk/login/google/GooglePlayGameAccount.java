package com.branelin.sdk.login.google;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Google Play Games sign-in: the player id and the server auth code Play Games gave.
 */
public class GooglePlayGameAccount extends BaseAdditionAccount<String> {
    private final String playerId;
    private final String token;
    private final String name;

    public GooglePlayGameAccount(String playerId, String token, String name) {
        this.playerId = playerId;
        this.token = token;
        this.name = name;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_GOOGLE;
    }

    @Override
    public String getAuthorizeType() {
        return AuthType.AUTH_TYPE_GOOGLE_PLAY_GAMES_AUTH;
    }

    @Override
    public String getAccountId() {
        return playerId;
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
