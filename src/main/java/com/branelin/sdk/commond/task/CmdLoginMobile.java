package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.mobile.MobileAccount;

/**
 * Phone login: one-click, SMS code or password; in user-verify mode it only checks the phone.
 */
public class CmdLoginMobile extends SdkinitDependentSingleTask<MobileAuthCodeStartInfo, CommonAccount> {

    @Override
    protected boolean onSdkinitError(MobileAuthCodeStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(final MobileAuthCodeStartInfo startInfo, final CallbackHelper helper) {
        AccountTaskSupport.mobileAccount(startInfo, helper, new AccountTaskSupport.MobileAccountReady() {
            @Override
            public void onReady(MobileAccount account) {
                login(startInfo, account, helper);
            }
        });
    }

    private void login(MobileAuthCodeStartInfo startInfo, MobileAccount account, CallbackHelper helper) {
        account.setUserVerify(startInfo.isUserVerify());
        account.setAuthCode(startInfo.getAuthCode());
        CommonLoginManager.getInstance().login(startInfo.getContext(), account, startInfo.isCreateAccount(), startInfo.getActiveCode(), AccountTaskSupport.toHelper(helper));
    }

    @Override
    public String getTaskName() {
        return "CmdLoginMobile";
    }
}
