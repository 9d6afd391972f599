package com.branelin.sdk.login.vivoNet;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A vivo union (VIVO_NET) sign-in: the open id and auth token vivo gave, under the app id that
 * CmdAppinit sets from the "vivo_appid" setting.
 */
public class VivoNetAccount extends BaseAdditionAccount<String> {
    private static String appId;

    private final String openId;
    private final String authToken;
    private final String userName;

    public VivoNetAccount(String openId, String authToken, String userName) {
        this.openId = openId;
        this.authToken = authToken;
        this.userName = userName;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_VIVO_NET;
    }

    @Override
    public String getAuthorizeType() {
        return AuthType.VIVO_NET_AUTH;
    }

    @Override
    public String getAccountId() {
        return openId;
    }

    @Override
    public String getAccountToken() {
        return authToken;
    }

    @Override
    public String getNickName() {
        return userName;
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("token", authToken);
            params.put("app_id", appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
