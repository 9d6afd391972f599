package com.branelin.sdk.commond.task;

import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * Forgets the current and stored account and the session headers, here only (no server call).
 */
public class CmdClearLoginInfo extends BaseTask<BaseTaskStartInfo, String> {

    @Override
    protected void onStart(BaseTaskStartInfo startInfo, CallbackHelper helper) {
        CommonLoginManager.getInstance().clearCurrentAccount();
        helper.onFinish("clearLoginInfo success");
    }

    @Override
    public String getTaskName() {
        return "CmdClearLoginInfo";
    }
}
