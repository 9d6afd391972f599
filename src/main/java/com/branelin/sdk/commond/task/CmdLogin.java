package com.branelin.sdk.commond.task;

import android.content.Context;

import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.LinkFacebookStartInfo;
import com.branelin.sdk.commond.Info.LoginInfo;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount.AccountType;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

/**
 * Auto login and link. The last account signs in again with its session token; without one (or
 * when the server no longer takes the token) the preferred login type is used, and when that
 * fails, or there is none, the device login. A preferred Google, WeChat or Facebook type that the
 * signed-in account has no link of is then linked, and the answer is the account after the link.
 */
public class CmdLogin extends SdkinitDependentSingleTask<LoginInfo, CommonAccount> {

    @Override
    protected boolean onSdkinitError(LoginInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(final LoginInfo startInfo, final CallbackHelper helper) {
        CommonAccount last = CommonAccountManager.getInstance(startInfo.getContext()).getLastAccount();
        if (last == null) {
            loginWithType(startInfo, helper);
            return;
        }
        CommonLoginManager.getInstance().startReloginFlow(startInfo.getContext(), last, BranelinSDKCore.getInstance().getmActivateCode(), new CommonLoginManager.LoginListener() {
            @Override
            public void onSucceed(CommonAccount account) {
                linkPreferred(startInfo, account, helper);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain()) && error.getClientCode() != 100009 && error.getClientCode() != 100010) {
                    loginWithType(startInfo, helper);
                } else {
                    helper.onError(error);
                }
            }

            @Override
            public void onCancel() {
                helper.onError(AccountTaskSupport.cancelError());
            }
        });
    }

    private void loginWithType(final LoginInfo startInfo, final CallbackHelper helper) {
        final Class<? extends BaseTask<?, CommonAccount>> task = taskFor(AccountType.parse(startInfo.getLoginType()));
        run(task, startInfo.getContext(), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                if (result.isFinish()) {
                    linkPreferred(startInfo, result.getFinishResult(), helper);
                } else if (task != CmdLoginDevice.class && result.getErrorResult().getClientCode() != 100001) {
                    run(CmdLoginDevice.class, startInfo.getContext(), new BaseTask.FinishListner<CommonAccount>() {
                        @Override
                        public void onFinish(TaskResult<CommonAccount> deviceResult) {
                            if (deviceResult.isFinish()) {
                                linkPreferred(startInfo, deviceResult.getFinishResult(), helper);
                            } else {
                                helper.onError(deviceResult.getErrorResult());
                            }
                        }
                    });
                } else {
                    helper.onError(result.getErrorResult());
                }
            }
        });
    }

    private void linkPreferred(LoginInfo startInfo, CommonAccount account, final CallbackHelper helper) {
        BranelinSDKAccountType type = BranelinSDKAccountType.parse(startInfo.getLoginType());
        for (BranelinSDKThirdPartyAccount linked : account.linkAccountInfos) {
            if (linked.getType() == type) {
                helper.onFinish(account);
                return;
            }
        }
        Context context = startInfo.getContext();
        BaseTask.FinishListner<CommonAccount> listener = new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                if (result.isFinish()) {
                    helper.onFinish(result.getFinishResult());
                } else {
                    helper.onError(result.getErrorResult());
                }
            }
        };
        if (type == BranelinSDKAccountType.Google) {
            BaseTask.runTask(CmdLinkGooglePlayGame.class, new BaseTaskStartInfo(context), listener);
        } else if (type == BranelinSDKAccountType.WeChat) {
            BaseTask.runTask(CmdLinkWeChat.class, new SingleLoginTypeStartInfo(context, false, null), listener);
        } else if (type == BranelinSDKAccountType.Facebook) {
            BaseTask.runTask(CmdLinkFacebook.class, new LinkFacebookStartInfo(null, context), listener);
        } else {
            helper.onFinish(account);
        }
    }

    private static void run(Class<? extends BaseTask<?, CommonAccount>> task, Context context, BaseTask.FinishListner<CommonAccount> listener) {
        BaseTask.runTask(task, new SingleLoginTypeStartInfo(context, false, BranelinSDKCore.getInstance().getmActivateCode()), listener);
    }

    private static Class<? extends BaseTask<?, CommonAccount>> taskFor(AccountType type) {
        if (type == AccountType.ACCOUNT_TYPE_GOOGLE) {
            return CmdLoginGoogle.class;
        } else if (type == AccountType.ACCOUNT_TYPE_WECHAT) {
            return CmdLoginWeChat.class;
        } else if (type == AccountType.ACCOUNT_TYPE_FACEBOOK) {
            return CmdLoginFacebook.class;
        } else if (type == AccountType.ACCOUNT_TYPE_TWITTER) {
            return CmdLoginTwitter.class;
        } else if (type == AccountType.ACCOUNT_TYPE_HMS) {
            return CmdLoginHms.class;
        } else if (type == AccountType.ACCOUNT_TYPE_OPPO_NET) {
            return CmdLoginOppoNet.class;
        } else if (type == AccountType.ACCOUNT_TYPE_VISITOR) {
            return CmdLoginVisitor.class;
        }
        return CmdLoginDevice.class;
    }

    @Override
    public String getTaskName() {
        return "CmdLogin";
    }
}
