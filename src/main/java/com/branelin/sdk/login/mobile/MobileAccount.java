package com.branelin.sdk.login.mobile;

import com.branelin.sdk.base.ConstData;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.text.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A phone sign-in: by the one-click token, by the SMS code (with an optional password to set),
 * or by password. Passwords are sent as md5(password + PASSWORD_APPEND).
 */
public class MobileAccount extends BaseAdditionAccount<String> {
    private final String phoneNumber;
    private final String code;
    private final String password;
    private final String oneClickToken;

    public MobileAccount(String phoneNumber, String code, String password, String oneClickToken) {
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.password = password;
        this.oneClickToken = oneClickToken;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_MOBILE;
    }

    @Override
    public String getAuthorizeType() {
        if (!StringUtil.isBlank(oneClickToken)) {
            return AuthType.MOBILE_ONE_CLICK_AUTH;
        }
        if (!StringUtil.isBlank(code)) {
            return AuthType.MOBILE_AUTH;
        }
        return AuthType.MOBILE_PASSWORD_AUTH;
    }

    @Override
    public String getAccountId() {
        return phoneNumber;
    }

    @Override
    public String getAccountToken() {
        return oneClickToken;
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", phoneNumber == null ? "" : phoneNumber);
            if (!StringUtil.isBlank(oneClickToken)) {
                params.put("token", oneClickToken);
            }
            if (!StringUtil.isBlank(code)) {
                params.put("code", code);
            }
            if (!StringUtil.isBlank(password)) {
                params.put("password", MD5Util.getMD5String(password + ConstData.PASSWORD_APPEND));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
