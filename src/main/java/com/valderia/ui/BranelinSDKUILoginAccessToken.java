/*
 * Holds the account data handed to UI code after a login, built by sdkInfo2AccessToke from an SDK
 * access token and an account type. The login type, third-party id, nickname and avatar come from
 * the linked account that matches the given type, or the type the login manager last used when no
 * type is given. info2Json writes the scalar fields and the verification result as text. str2Info
 * restores only the seven string and boolean fields, so the others keep their defaults after a
 * round trip.
 */
package com.valderia.ui;

import android.content.Context;

import com.valderia.core.utils.text.StringUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI-facing copy of a login result, built from BranelinSDKAccessToken. It is written to JSON by
 * info2Json and read back by str2Info.
 */
public class BranelinSDKUILoginAccessToken {

    //用户账号名
    private String accountId;
    //访问凭证
    private String sessionToken;
    //是否新账号
    private boolean newAccount;
    //登录方式
    private String loginType;
    //第三方账号
    private String thirdAccountId;
    //昵称
    private String nickName;
    //头像地址
    private String avatar;

    /**
     * Starts as an empty list, so objects built by str2Info, which never sets it, return an empty
     * list rather than null.
     */
    private List<BranelinSDKThirdPartyAccount> thirdPartyAccounts = new ArrayList<>();
    //证件信息
    private BranelinSDKAccessToken.UserVerifyResult userVerifyResult;
    //账号激活状态
    private int showActiveOK;

    /**
     * Returns null for null input. Each put has its own try, so one failing key does not lose the
     * others; a null string field is left out, because JSONObject.put with a null value removes
     * the key.
     */
    public static String info2Json(BranelinSDKUILoginAccessToken info) {
        String str = null;
        if (info != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("accountId", info.accountId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("sessionToken", info.sessionToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("newAccount", info.newAccount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("loginType", info.loginType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("thirdAccountId", info.thirdAccountId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("nickName", info.nickName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("avatar", info.avatar);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("showActiveOK", info.showActiveOK);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Written as its toString text only when present; the linked accounts are not written
            // at all.
            if (info.userVerifyResult != null) {
                try {
                    jsonObject.put("userVerifyResult", info.userVerifyResult.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            str = jsonObject.toString();
        }
        return str;
    }

    /**
     * A null type falls back to the login manager's last login type for the given context.
     */
    public static BranelinSDKUILoginAccessToken sdkInfo2AccessToke(BranelinSDKAccessToken token, BranelinSDKAccountType type, Context context) {
        BranelinSDKUILoginAccessToken info = new BranelinSDKUILoginAccessToken();
        info.thirdPartyAccounts = token.getLinkedAccount().getAccounts();
        info.accountId = token.getUid();
        info.sessionToken = token.getSessionToken();
        info.newAccount = token.isNew_account();
        info.showActiveOK = token.getShowActiveOK();
        info.userVerifyResult = token.getUserVerifyResult();
        BranelinSDKAccountType lastLoginType;
        if (type != null) {
            lastLoginType = type;
        } else {
            lastLoginType = BranelinSDKLoginManager.getInstance().lastLoginType(context);
        }
        // If the token has no linked account of that type, loginType, thirdAccountId and avatar
        // stay null, and the nickname falls back below.
        BranelinSDKThirdPartyAccount lastLoginAccount = token.getLinkedAccount().getAccountWithType(lastLoginType);
        if (lastLoginAccount != null) {
            info.loginType = lastLoginAccount.getType().getName();
            info.thirdAccountId = lastLoginAccount.getId();
            info.nickName = lastLoginAccount.getNickname();
            info.avatar = lastLoginAccount.getAvatar();
        }
        // A blank nickname, whether missing or empty on the linked account, is replaced by the
        // uid; for example, with no matching linked account the nickname equals accountId.
        if (StringUtil.isBlank(info.nickName)) {
            info.nickName = info.accountId;
        }
        return info;
    }

    public static BranelinSDKUILoginAccessToken str2Info(String str) throws JSONException {
        BranelinSDKUILoginAccessToken info = new BranelinSDKUILoginAccessToken();
        // Throws JSONException for malformed text and for any of the seven keys that is absent,
        // such as a key info2Json left out because its value was null.
        JSONObject jsonObject = new JSONObject(str);
        info.accountId = jsonObject.getString("accountId");
        info.sessionToken = jsonObject.getString("sessionToken");
        info.newAccount = jsonObject.getBoolean("newAccount");
        info.loginType = jsonObject.getString("loginType");
        info.thirdAccountId = jsonObject.getString("thirdAccountId");
        info.nickName = jsonObject.getString("nickName");
        info.avatar = jsonObject.getString("avatar");
        // showActiveOK and userVerifyResult are not read back, so they stay 0 and null.
        return info;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public boolean isNewAccount() {
        return newAccount;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getThirdAccountId() {
        return thirdAccountId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<BranelinSDKThirdPartyAccount> getThirdPartyAccounts() {
        return thirdPartyAccounts;
    }

    public BranelinSDKAccessToken.UserVerifyResult getUserVerifyResult() { return  userVerifyResult;}
    public int getShowActiveOK() { return showActiveOK;}

    @Override
    public String toString() {
        // Lists the same seven fields that str2Info reads; the linked accounts, verification
        // result and activation state are left out.
        return "BranelinSDKUILoginAccessToken{" +
                " accountId='" + accountId + '\'' +
                ", sessionToken='" + sessionToken + '\'' +
                ", newAccount=" + newAccount +
                ", loginType='" + loginType + '\'' +
                ", thirdAccountId='" + thirdAccountId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
