/* Stand-in for HMS Account Kit: the sign-in service (see AccountAuthManager). */
package com.huawei.hms.support.account.service;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;

public class AccountAuthService {

    public Task<AuthAccount> silentSignIn() {
        String id = AccountAuthManager.standInOpenId;
        if (id == null) {
            return Task.forException(new IllegalStateException("2002: sign in required"));
        }
        return Task.forResult(new AuthAccount(id, "tok-" + id, "huawei " + id));
    }
}
