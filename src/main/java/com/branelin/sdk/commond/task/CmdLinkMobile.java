package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.mobile.MobileAccount;

/**
 * Links a phone (one-click or SMS code, optional password) to the current account.
 */
public class CmdLinkMobile extends SdkinitDependentSingleTask<MobileAuthCodeStartInfo, CommonAccount> {

    @Override
    protected boolean onSdkinitError(MobileAuthCodeStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(final MobileAuthCodeStartInfo startInfo, final CallbackHelper helper) {
        AccountTaskSupport.mobileAccount(startInfo, helper, new AccountTaskSupport.MobileAccountReady() {
            @Override
            public void onReady(MobileAccount account) {
                link(startInfo, account, helper);
            }
        });
    }

    private void link(MobileAuthCodeStartInfo startInfo, MobileAccount account, CallbackHelper helper) {
        account.setAuthCode(startInfo.getAuthCode());
        account.setForceLink(startInfo.isForceLink());
        CommonLoginManager.getInstance().link(startInfo.getContext(), account, null, AccountTaskSupport.toHelper(helper));
    }

    @Override
    public String getTaskName() {
        return "CmdLinkMobile";
    }
}
