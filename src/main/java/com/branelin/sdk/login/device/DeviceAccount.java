package com.branelin.sdk.login.device;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A device sign-in: the device id the request headers carry.
 */
public class DeviceAccount extends BaseAdditionAccount<String> {
    private final String deviceId;

    public DeviceAccount(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_DEVICE;
    }

    @Override
    public String getAuthorizeType() {
        return AuthType.AUTH_TYPE_DEFAULT;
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
