package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import android.content.Context;

import com.branelin.sdk.login.visitor.VisitorAccount;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;

import java.util.UUID;

/**
 * Visitor (TOURIST) login.
 */
public class CmdLoginVisitor extends SdkinitDependentSingleTask<SingleLoginTypeStartInfo, CommonAccount> {

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo startInfo, final CallbackHelper helper) {
        Context context = startInfo.getContext() != null ? startInfo.getContext() : ApplicationContextHolder.get();
        // The visitor id is made once per install and kept, so a visitor comes back to the same
        // account.
        String visitorId = PreferencesUtil.getString(context, "branelin_visitor_id");
        if (StringUtil.isBlank(visitorId)) {
            visitorId = UUID.randomUUID().toString();
            PreferencesUtil.putString(context, "branelin_visitor_id", visitorId);
        }
        VisitorAccount account = new VisitorAccount(visitorId);
        CommonLoginManager.getInstance().login(context, account, startInfo.isCreateAccount(), startInfo.getActiveCode(), AccountTaskSupport.toHelper(helper));
    }

    @Override
    public String getTaskName() {
        return "CmdLoginVisitor";
    }
}
