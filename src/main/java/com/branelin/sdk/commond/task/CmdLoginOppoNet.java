package com.branelin.sdk.commond.task;

import com.branelin.sdk.login.oppoNet.OppoNetLoginManager;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.account.CommonAccount;

/**
 * OPPO game-center login: OPPO sign-in, then the server.
 */
public class CmdLoginOppoNet extends SdkinitDependentSingleTask<SingleLoginTypeStartInfo, CommonAccount> {

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo startInfo, final CallbackHelper helper) {
        OppoNetLoginManager.getInstance().login(startInfo.getContext(), AccountTaskSupport.thenLogin(startInfo, helper));
    }

    @Override
    public String getTaskName() {
        return "CmdLoginOppoNet";
    }
}
