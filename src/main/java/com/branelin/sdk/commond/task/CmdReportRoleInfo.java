/*
 * Reports a game role's details to the distributor's channel SDK once SDK initialization has
 * finished. The distributor name from SDKConfigManager chooses the path. "OPPO" goes through
 * GameCenterSDK and ends on its ApiCallback. "VIVO" hands a VivoRoleInfo to VivoUnionSDK and
 * finishes right away, without a result from that call. Any other name finishes with a message
 * naming the distributor. A missing context ends the task with a client error before the
 * distributor is looked up, since the lookup is given that context.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.LogUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.RoleLoadFinishMessage;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class CmdReportRoleInfo extends SdkinitDependentSingleTask<BranelinSDKRoleInfo, RoleLoadFinishMessage> {
    @Override
    protected void onSdkinitFinish(BranelinSDKRoleInfo taskStartInfo, final CallbackHelper callbackHelper) {
        LogUtil.e("testLog CmdReportRoleInfo start") ;
        // A null context is reported as 100002 and the task returns before SDKConfigManager is
        // called.
        if(taskStartInfo.getContext() == null) {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("contextError")
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        String finalDistributor = SDKConfigManager.getInstance().getFinalDistributor(taskStartInfo.getContext());
        // String.equals is case-sensitive, so only the exact names "OPPO" and "VIVO" select a
        // channel. Any other spelling reaches the final branch.
        if (finalDistributor.equals("OPPO")) {
            // GameCenterSDK needs an int level. For example "12" gives 12, while "12a" is logged
            // and the level stays 0. The report is sent in both cases.
            int level = 0 ;
            try {
                level = Integer.parseInt(taskStartInfo.getRoleLevel());
            } catch (NumberFormatException e) {
                LogUtil.e("角色等级 类型转换出错");
            }
            // Arguments go in this order: role id, role name, level, realm id, realm name,
            // chapter, ext. The task ends only when the ApiCallback fires.
            GameCenterSDK.getInstance().doReportUserGameInfoData(new ReportUserGameInfoParam(taskStartInfo.getRoleId(), taskStartInfo.getRoleName(), level, taskStartInfo.getRealmId(), taskStartInfo.getRealmName(),  taskStartInfo.getChapter(), taskStartInfo.getExt()), new ApiCallback() {
                @Override
                public void onSuccess(String response) {
                    callbackHelper.onFinish(new RoleLoadFinishMessage(response));
                }

                @Override
                public void onFailure(String msg, int resultCode) {
                    // The OPPO SDK's own message and result code become the domain message and
                    // code under 10047.
                    callbackHelper.onError(BranelinSDKError.newBuilder(10047)
                            .setClientMessage("onRoleLoadedError")
                            .setDomainMessage(msg)
                            .setDomainCode(resultCode)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            });
        } else if (finalDistributor.equals("VIVO")) {
            // The Vivo constructor takes the level as its raw string, so no parse is needed. Its
            // order is id, level, name, realm id, realm name.
            VivoRoleInfo roleInfo = new VivoRoleInfo(taskStartInfo.getRoleId(), taskStartInfo.getRoleLevel(), taskStartInfo.getRoleName(), taskStartInfo.getRealmId(), taskStartInfo.getRealmName());
            VivoUnionSDK.reportRoleInfo(roleInfo);
            // The task finishes as soon as reportRoleInfo returns. Nothing reports back whether
            // the Vivo side accepted it.
            callbackHelper.onFinish(new RoleLoadFinishMessage("vivo role info load finish"));
        } else {
            // Other distributors have no channel to report to: the task ends, so as a SingleTask it
            // holds no later report.
            callbackHelper.onFinish(new RoleLoadFinishMessage("no role report for " + finalDistributor));
        }
    }

    @Override
    protected boolean onSdkinitError(BranelinSDKRoleInfo taskStartInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return "CmdReportRoleInfo";
    }
}
