package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.email.EmailAccount;

/**
 * Links an e-mail address (code, optional password) to the current account.
 */
public class CmdLinkEmail extends SdkinitDependentSingleTask<EmailAuthCodeStartInfo, CommonAccount> {

    @Override
    protected boolean onSdkinitError(EmailAuthCodeStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(EmailAuthCodeStartInfo startInfo, final CallbackHelper helper) {
        EmailAccount account = new EmailAccount(startInfo.getEmail(), startInfo.getCode(), startInfo.getPassword());
        account.setAuthCode(startInfo.getAuthCode());
        account.setForceLink(startInfo.isForceLink());
        CommonLoginManager.getInstance().link(startInfo.getContext(), account, startInfo.getBonus(), AccountTaskSupport.toHelper(helper));
    }

    @Override
    public String getTaskName() {
        return "CmdLinkEmail";
    }
}
