package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.email.EmailAccount;

/**
 * E-mail login: by code or password.
 */
public class CmdLoginEmail extends SdkinitDependentSingleTask<EmailAuthCodeStartInfo, CommonAccount> {

    @Override
    protected boolean onSdkinitError(EmailAuthCodeStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(EmailAuthCodeStartInfo startInfo, final CallbackHelper helper) {
        EmailAccount account = new EmailAccount(startInfo.getEmail(), startInfo.getCode(), startInfo.getPassword());
        account.setUserVerify(startInfo.isUserVerify());
        account.setAuthCode(startInfo.getAuthCode());
        CommonLoginManager.getInstance().login(startInfo.getContext(), account, startInfo.isCreateAccount(), startInfo.getActiveCode(), AccountTaskSupport.toHelper(helper));
    }

    @Override
    public String getTaskName() {
        return "CmdLoginEmail";
    }
}
