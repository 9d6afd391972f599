package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.google.GooglePlayGamesLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * Links a Google Play Games account to the current account.
 */
public class CmdLinkGooglePlayGame extends SdkinitDependentSingleTask<BaseTaskStartInfo, CommonAccount> {

    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo startInfo, final CallbackHelper helper) {
        Activity activity = AccountTaskSupport.activity(startInfo, "googlePlayLink", helper);
        if (activity == null) {
            return;
        }
        GooglePlayGamesLoginManager.getInstance().login(activity, AccountTaskSupport.thenLink(startInfo, null, false, null, helper));
    }

    @Override
    public String getTaskName() {
        return "CmdLinkGooglePlayGame";
    }
}
