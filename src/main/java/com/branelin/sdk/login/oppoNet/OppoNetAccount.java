package com.branelin.sdk.login.oppoNet;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An OPPO game-center sign-in: the ssoid and token OPPO gave.
 */
public class OppoNetAccount extends BaseAdditionAccount<String> {
    private final String ssoid;
    private final String token;

    public OppoNetAccount(String ssoid, String token) {
        this.ssoid = ssoid;
        this.token = token;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_OPPO_NET;
    }

    @Override
    public String getAuthorizeType() {
        return AuthType.OPPO_NET_AUTH;
    }

    @Override
    public String getAccountId() {
        return ssoid;
    }

    @Override
    public String getAccountToken() {
        return token;
    }

    @Override
    public String getNickName() {
        return null;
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
