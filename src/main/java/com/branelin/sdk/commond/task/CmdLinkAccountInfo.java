package com.branelin.sdk.commond.task;

import com.branelin.authcore.BranelinSDKLinkedAccount;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.LinkAccountInfoRequest;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.valderia.core.network.HeaderManager;

import java.util.List;

import org.json.JSONObject;

/**
 * Asks the server which accounts are linked to the current one ("link_account_infos").
 */
public class CmdLinkAccountInfo extends SdkinitDependentSingleTask<BaseTaskStartInfo, List<BranelinSDKThirdPartyAccount>> {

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
        AccountTaskSupport.enqueue(UrlManager.getAccountRetrofit().create(LinkAccountInfoRequest.class)
                        .linkAccountInfo(HeaderManager.getInstance().getHeadersMap(), ""),
                "linkAccountInfo", 100008, helper, new AccountTaskSupport.Parser<List<BranelinSDKThirdPartyAccount>>() {
                    @Override
                    public List<BranelinSDKThirdPartyAccount> parse(JSONObject data) {
                        return BranelinSDKLinkedAccount.parseAccounts(data.optJSONArray("link_account_infos"));
                    }
                });
    }

    @Override
    public String getTaskName() {
        return "CmdLinkAccountInfo";
    }
}
