package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.LogoutAccountRequest;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.valderia.core.network.HeaderManager;

import org.json.JSONObject;

/**
 * Ends the session on the server, then forgets the current account and the session headers.
 */
public class CmdLogout extends SdkinitDependentSingleTask<BaseTaskStartInfo, String> {

    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo startInfo, final CallbackHelper helper) {
        if (CommonLoginManager.getInstance().getCurrentAccount() == null) {
            helper.onError(AccountTaskSupport.clientError(100004, "notLogin"));
            return;
        }
        AccountTaskSupport.enqueue(UrlManager.getAccountRetrofit().create(LogoutAccountRequest.class)
                        .logoutAccount(HeaderManager.getInstance().getHeadersMap()),
                "logout", 100008, helper, new AccountTaskSupport.Parser<String>() {
                    @Override
                    public String parse(JSONObject data) {
                        CommonLoginManager.getInstance().clearCurrentAccount();
                        return "success";
                    }
                });
    }

    @Override
    public String getTaskName() {
        return "CmdLogout";
    }
}
