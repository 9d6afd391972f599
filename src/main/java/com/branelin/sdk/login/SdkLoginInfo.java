package com.branelin.sdk.login;

import org.json.JSONObject;

/**
 * What the login engine (CommonLoginManager) sends for one sign-in: account type, authorize type,
 * the id within that type and the type's own login params.
 */
public interface SdkLoginInfo {
    BaseAdditionAccount.AccountType getAccountType();

    String getAuthorizeType();

    String getAccountId();

    JSONObject getLoginParams();
}
