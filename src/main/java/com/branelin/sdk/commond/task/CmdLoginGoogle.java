package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.sdk.login.google.GooglePlayGamesLoginManager;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.account.CommonAccount;

/**
 * Google Play Games login: Play Games sign-in, then the server.
 */
public class CmdLoginGoogle extends SdkinitDependentSingleTask<SingleLoginTypeStartInfo, CommonAccount> {

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo startInfo, final CallbackHelper helper) {
        Activity activity = AccountTaskSupport.activity(startInfo, "googlePlayLogin", helper);
        if (activity == null) {
            return;
        }
        GooglePlayGamesLoginManager.getInstance().login(activity, AccountTaskSupport.thenLogin(startInfo, helper));
    }

    @Override
    public String getTaskName() {
        return "CmdLoginGoogle";
    }
}
