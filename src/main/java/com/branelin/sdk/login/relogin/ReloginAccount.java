package com.branelin.sdk.login.relogin;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in again as a stored account with its session token (RELOGIN_AUTH). The account type is
 * the one the account first signed in with.
 */
public class ReloginAccount extends BaseAdditionAccount<String> {
    private final AccountType accountType;
    private final String gameAccountId;
    private final String sessionToken;

    public ReloginAccount(AccountType accountType, String gameAccountId, String sessionToken) {
        this.accountType = accountType;
        this.gameAccountId = gameAccountId;
        this.sessionToken = sessionToken;
    }

    @Override
    public AccountType getAccountType() {
        return accountType;
    }

    @Override
    public String getAuthorizeType() {
        return AuthType.AUTH_TYPE_RELOGIN_TOKEN;
    }

    @Override
    public String getAccountId() {
        return gameAccountId;
    }

    @Override
    public String getAccountToken() {
        return sessionToken;
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("session_token", sessionToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
