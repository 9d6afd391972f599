package com.branelin.sdk.login.account;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKLinkedAccount;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.relogin.ReloginAccount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One signed-in game account: the account JSON the server sent at login or link (game_account_id,
 * session_token, new_account, link_account_infos, ...), plus the type it signed in with. A
 * user-verify answer is an account that holds only its UserVerifyResult.
 */
public class CommonAccount {

    /** The linked accounts, read from "link_account_infos". */
    public List<BranelinSDKThirdPartyAccount> linkAccountInfos = new ArrayList<>();

    private final JSONObject data;
    private final BaseAdditionAccount.AccountType loginType;
    private BranelinSDKAccessToken.UserVerifyResult userVerifyResult;

    public CommonAccount(JSONObject data, BaseAdditionAccount.AccountType loginType) {
        this.data = data == null ? new JSONObject() : data;
        this.loginType = loginType == null ? BaseAdditionAccount.AccountType.ACCOUNT_TYPE_UNKNOW : loginType;
        this.linkAccountInfos = BranelinSDKLinkedAccount.parseAccounts(this.data.optJSONArray("link_account_infos"));
    }

    public CommonAccount(BranelinSDKAccessToken.UserVerifyResult userVerifyResult) {
        this(new JSONObject(), null);
        this.userVerifyResult = userVerifyResult;
    }

    public String getGameAccountId() {
        return data.optString("game_account_id");
    }

    public String getSessionToken() {
        return data.optString("session_token");
    }

    public boolean isNewAccount() {
        return data.optBoolean("new_account");
    }

    public BaseAdditionAccount.AccountType getLoginType() {
        return loginType;
    }

    public BranelinSDKAccessToken.UserVerifyResult getUserVerifyResult() {
        return userVerifyResult;
    }

    /**
     * What signs this account in again: its session token under the type it signed in with.
     */
    public BaseAdditionAccount getReloginInfo() {
        return new ReloginAccount(loginType, getGameAccountId(), getSessionToken());
    }

    /**
     * A copy of the account JSON.
     */
    public JSONObject toJson() {
        try {
            return new JSONObject(data.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * The stored form: {"data":{account JSON},"login_type":"DEVICE"}.
     */
    String toStoreString() {
        JSONObject stored = new JSONObject();
        try {
            stored.put("data", data);
            stored.put("login_type", loginType.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stored.toString();
    }

    /**
     * Null for a blank or unreadable text, or one without a game account id.
     */
    static CommonAccount fromStoreString(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            JSONObject stored = new JSONObject(text);
            CommonAccount account = new CommonAccount(stored.optJSONObject("data"),
                    BaseAdditionAccount.AccountType.parse(stored.optString("login_type")));
            return account.getGameAccountId().length() == 0 ? null : account;
        } catch (JSONException e) {
            return null;
        }
    }
}
