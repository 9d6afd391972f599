package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.AccountLoginStartInfo;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.PasswordAccount;

/**
 * Account-name and password login.
 */
public class CmdLoginAccount extends SdkinitDependentSingleTask<AccountLoginStartInfo, CommonAccount> {

    @Override
    protected boolean onSdkinitError(AccountLoginStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(AccountLoginStartInfo startInfo, final CallbackHelper helper) {
        PasswordAccount account = new PasswordAccount(startInfo.isCustomAccount(), startInfo.getAccount(), startInfo.getPassword(), startInfo.getEmail());
        CommonLoginManager.getInstance().login(startInfo.getContext(), account, startInfo.isCreateAccount(), startInfo.getActiveCode(), AccountTaskSupport.toHelper(helper));
    }

    @Override
    public String getTaskName() {
        return "CmdLoginAccount";
    }
}
