package com.branelin.sdk.login.wechat;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A WeChat sign-in: the code of WeChat's SendAuth answer, and the open id the server gave for it.
 */
public class WeChatAccount extends BaseAdditionAccount<String> {
    private final String openId;
    private final String code;

    public WeChatAccount(String openId, String code) {
        this.openId = openId;
        this.code = code;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_WECHAT;
    }

    @Override
    public String getAuthorizeType() {
        return AuthType.WECHAT_AUTH;
    }

    @Override
    public String getAccountId() {
        return openId;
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
            params.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
