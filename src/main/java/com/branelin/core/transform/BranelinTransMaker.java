package com.branelin.core.transform;

import com.branelin.sdk.login.account.CommonAccount;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fills a public object from an internal one: an account is handed on as the account JSON the
 * server sent (never null).
 */
public class BranelinTransMaker {

    public static void transform(BranelinTransformTargetAction target, Object source) {
        if (target == null) {
            return;
        }
        JSONObject json = source instanceof CommonAccount ? ((CommonAccount) source).toJson() : new JSONObject();
        target.onGetData(json, new HashMap<String, Object>());
    }
}
