/*
 * Stand-in for HMS Account Kit. silentSignIn answers with the HUAWEI ID standInOpenId (its
 * authorization code "tok-" + id, which the backend stand-in accepts), or fails when it is null.
 * Test hooks: standInOpenId, resetStandIn().
 */
package com.huawei.hms.support.account;

import android.app.Activity;

import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.service.AccountAuthService;

public final class AccountAuthManager {
    /** Test hook: the HUAWEI ID that signs in; null makes sign-in fail. */
    public static volatile String standInOpenId = "hw-40001";

    private AccountAuthManager() {
    }

    public static void resetStandIn() {
        standInOpenId = "hw-40001";
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService();
    }
}
