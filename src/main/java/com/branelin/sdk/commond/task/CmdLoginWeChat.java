package com.branelin.sdk.commond.task;

import com.branelin.sdk.login.wechat.WeChatLoginManager;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.account.CommonAccount;

/**
 * WeChat login: the WeChat app's login code, then the server (userVerify in user-verify mode).
 */
public class CmdLoginWeChat extends SdkinitDependentSingleTask<SingleLoginTypeStartInfo, CommonAccount> {

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo startInfo, final CallbackHelper helper) {
        WeChatLoginManager.getInstance().login(startInfo.getContext(), AccountTaskSupport.thenLogin(startInfo, helper));
    }

    @Override
    public String getTaskName() {
        return "CmdLoginWeChat";
    }
}
