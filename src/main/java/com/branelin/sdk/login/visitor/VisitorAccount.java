package com.branelin.sdk.login.visitor;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A visitor (TOURIST) sign-in: the visitor id kept on this install.
 */
public class VisitorAccount extends BaseAdditionAccount<String> {
    private final String visitorId;

    public VisitorAccount(String visitorId) {
        this.visitorId = visitorId;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_VISITOR;
    }

    @Override
    public String getAuthorizeType() {
        return AuthType.VISITOR_AUTH;
    }

    @Override
    public String getAccountId() {
        return visitorId;
    }

    @Override
    public String getAccountToken() {
        return visitorId;
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("visitor_id", visitorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
