package com.branelin.authcore;

import com.IPublic;
import com.branelin.core.transform.BranelinTransformTargetAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The accounts linked to one game account, read from the account JSON's "link_account_infos".
 */
public class BranelinSDKLinkedAccount implements BranelinTransformTargetAction, IPublic {
    private final List<BranelinSDKThirdPartyAccount> accounts = new ArrayList<>();

    public List<BranelinSDKThirdPartyAccount> getAccounts() {
        return accounts;
    }

    /**
     * Null when no linked account has the type.
     */
    public BranelinSDKThirdPartyAccount getAccountWithType(BranelinSDKAccountType type) {
        for (BranelinSDKThirdPartyAccount account : accounts) {
            if (account.getType() == type) {
                return account;
            }
        }
        return null;
    }

    @Override
    public void onGetData(JSONObject json, Map<String, Object> extrData) {
        accounts.clear();
        if (json != null) {
            accounts.addAll(parseAccounts(json.optJSONArray("link_account_infos")));
        }
    }

    /**
     * One item per object of the array: {account_type, account_id, nickname, avatar, email}.
     */
    public static List<BranelinSDKThirdPartyAccount> parseAccounts(JSONArray array) {
        List<BranelinSDKThirdPartyAccount> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            list.add(new BranelinSDKThirdPartyAccount.Builder()
                    .setType(BranelinSDKAccountType.parse(item.optString("account_type")))
                    .setId(item.optString("account_id"))
                    .setNickname(item.optString("nickname"))
                    .setAvatar(item.optString("avatar"))
                    .setEmail(item.optString("email"))
                    .build());
        }
        return list;
    }
}
