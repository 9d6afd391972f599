package com.branelin.sdk.login.customSvc;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer-service page's own sign-in, by device id.
 */
public class CustomSVCAccount extends BaseAdditionAccount<String> {
    private final String deviceId;

    public CustomSVCAccount(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_CUSTOM_SVC;
    }

    @Override
    public String getAuthorizeType() {
        return AuthType.CUSTOM_SVC_AUTH;
    }

    @Override
    public String getAccountId() {
        return deviceId;
    }

    @Override
    public String getAccountToken() {
        return deviceId;
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("device_id", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
