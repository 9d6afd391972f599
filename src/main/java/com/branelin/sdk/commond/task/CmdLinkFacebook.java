package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.sdk.login.facebook.FacebookLoginManager;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.LinkFacebookStartInfo;
import com.branelin.sdk.login.account.CommonAccount;

/**
 * Links a Facebook account to the current account.
 */
public class CmdLinkFacebook extends SdkinitDependentSingleTask<LinkFacebookStartInfo, CommonAccount> {

    @Override
    protected boolean onSdkinitError(LinkFacebookStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(LinkFacebookStartInfo startInfo, final CallbackHelper helper) {
        Activity activity = AccountTaskSupport.activity(startInfo, "facebookLink", helper);
        if (activity == null) {
            return;
        }
        FacebookLoginManager.getInstance().login(activity, AccountTaskSupport.thenLink(startInfo, startInfo.getBonus(), false, null, helper));
    }

    @Override
    public String getTaskName() {
        return "CmdLinkFacebook";
    }
}
