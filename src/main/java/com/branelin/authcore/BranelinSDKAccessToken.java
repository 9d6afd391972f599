/*
 * Holds a read-only snapshot of a logged-in account for game code. parse copies the
 * UserVerifyResult from a CommonAccount, then calls BranelinTransMaker.transform with this token
 * as the target. Every other field is set only in onGetData, the BranelinTransformTargetAction
 * callback, which reads them from JSON and builds the linked account. currentAccessToken applies
 * parse to the account CommonAccountManager reports as current. The constructor is private, so
 * instances come only from parse.
 */
package com.branelin.authcore;

import com.IPublic;
import com.branelin.core.transform.BranelinTransMaker;
import com.branelin.core.transform.BranelinTransformTargetAction;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;

import java.util.Map;

import org.json.JSONObject;

public class BranelinSDKAccessToken implements BranelinTransformTargetAction, IPublic {
    /**
     * Taken straight from the CommonAccount in parse, never from the JSON in onGetData.
     */
    private UserVerifyResult userVerifyResult;

    private BranelinSDKLinkedAccount linkedAccount;

    private String accountId;
    private String uid;
    private String sessionToken;
    private String lastLoginTimestamp;
    private String loginAccount;
    private String password;
    private boolean new_account;
    private String account_type;
    /**
     * Read with optInt, so it becomes 0 whenever the key is missing.
     */
    private int showActiveOK;

    private BranelinSDKAccessToken() {

    }

    /**
     * Returns null when there is no current account, because parse returns null for a null
     * account.
     */
    public static BranelinSDKAccessToken currentAccessToken() {
        return BranelinSDKAccessToken.parse(CommonAccountManager.getInstance(null).getCurrentAccount());
    }

    /**
     * Null in, null out. Otherwise userVerifyResult is set before transform runs, so it is already
     * present while the rest is filled.
     */
    public static BranelinSDKAccessToken parse(CommonAccount commonAccount) {
        if (commonAccount == null)
            return null;
        BranelinSDKAccessToken accessToken = new BranelinSDKAccessToken();

        accessToken.userVerifyResult = commonAccount.getUserVerifyResult();

        BranelinTransMaker.transform(accessToken, commonAccount);
        return accessToken;
    }

    public UserVerifyResult getUserVerifyResult() {
        return userVerifyResult;
    }

    /**
     * Immutable result of user verification, built once through the constructor; toString prints
     * every field, including authCode and phoneNum.
     */
    public static class UserVerifyResult implements IPublic {
        private String authCode;
        private String uid;
        private String puid;

        private String openId;
        private String unionId;

        private String phoneNum;


        public UserVerifyResult(String authCode, String uid, String puid, String openId, String unionId, String phoneNum) {
            this.authCode = authCode;
            this.uid = uid;
            this.puid = puid;

            this.openId = openId;
            this.unionId = unionId;

            this.phoneNum = phoneNum;
        }

        public String getAuthCode() {
            return authCode;
        }

        public String getUid() {
            return uid;
        }

        public String getPuid() {
            return puid;
        }


        public String getOpenId() {
            return openId;
        }

        public String getUnionId() {
            return unionId;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        @Override
        public String toString() {
            return "UserVerifyResult{" +
                    "authCode='" + authCode + '\'' +
                    ", uid='" + uid + '\'' +
                    ", puid='" + puid + '\'' +
                    ", openId='" + openId + '\'' +
                    ", unionId='" + unionId + '\'' +
                    ", phoneNum='" + phoneNum + '\'' +
                    '}';
        }
    }


    public String getAccountID() {
        return accountId;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public BranelinSDKLinkedAccount getLinkedAccount() {
        return linkedAccount;
    }

    public String getLastLoginTimestamp() {
        return lastLoginTimestamp;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getPassword() {
        return password;
    }

    public boolean isNew_account() {
        return new_account;
    }

    public String getAccount_type() {
        return account_type;
    }

    public int getShowActiveOK() {
        return showActiveOK;
    }

    /**
     * A null json leaves every field as it was. uid, sessionToken, lastLoginTimestamp and
     * new_account fall back to their current values when their key is missing, so they survive a
     * partial JSON. The other fields are overwritten on every call, with optString giving an empty
     * string and optInt giving 0. For example, JSON holding only session_token keeps uid but
     * resets account_id to an empty string and showActiveOK to 0.
     */
    @Override
    public void onGetData(final JSONObject json, Map<String, Object> extrData) {
        if (json == null)
            return;
        uid = json.optString("game_account_id", uid);
        sessionToken = json.optString("session_token", sessionToken);
        lastLoginTimestamp = json.optString("last_login_time", lastLoginTimestamp);
        new_account = json.optBoolean("new_account", new_account);
        account_type = json.optString("account_type");
        loginAccount = json.optString("login_account");
        password = json.optString("password");
        accountId = json.optString("account_id");
        showActiveOK = json.optInt("showActiveOK");
        // A new linked account is built on every call from the same json and extra data, replacing
        // any earlier one.
        linkedAccount = new BranelinSDKLinkedAccount();
        linkedAccount.onGetData(json, extrData);
    }

}
