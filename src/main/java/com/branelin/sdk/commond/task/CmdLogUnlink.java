package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.LogUnlinkRequest;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.text.StringUtil;

import org.json.JSONObject;

/**
 * unLink true deletes the current game account (deleteAccount): the local account is forgotten.
 * unLink false removes the link of the account type from it; the server answers the updated
 * account, which becomes the current one. The finish message is the start info.
 */
public class CmdLogUnlink extends SdkinitDependentSingleTask<LogUnlinkInfo, LogUnlinkInfo> {

    @Override
    protected boolean onSdkinitError(LogUnlinkInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(final LogUnlinkInfo startInfo, final CallbackHelper helper) {
        final CommonAccount current = CommonLoginManager.getInstance().getCurrentAccount();
        if (current == null) {
            helper.onError(AccountTaskSupport.clientError(100004, "notLogin"));
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("account_type", startInfo.getAccountType());
            data.put("unlink", startInfo.isUnLink());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String body = AccountTaskSupport.body(data, "logUnlink", 100002, helper);
        if (StringUtil.isBlank(body)) {
            return;
        }
        AccountTaskSupport.enqueue(UrlManager.getAccountRetrofit().create(LogUnlinkRequest.class)
                        .logUnlink(HeaderManager.getInstance().getHeadersMap(), body),
                "logUnlink", 100008, helper, new AccountTaskSupport.Parser<LogUnlinkInfo>() {
                    @Override
                    public LogUnlinkInfo parse(JSONObject data) {
                        if (startInfo.isUnLink()) {
                            CommonLoginManager.getInstance().clearCurrentAccount();
                        } else if (!StringUtil.isBlank(data.optString("game_account_id"))) {
                            CommonAccountManager.getInstance(startInfo.getContext()).setCurrentAccount(new CommonAccount(data, current.getLoginType()), true);
                        }
                        return startInfo;
                    }
                });
    }

    @Override
    public String getTaskName() {
        return "CmdLogUnlink";
    }
}
