/*
 * Finishes the phone password reset. On success it clears the loading and reset views, confirms
 * with a toast, and returns to where the reset started. That is the account center when the source
 * is account_center, and otherwise the password login view. Failures go to the intercept hook
 * first and to the generic error toast otherwise.
 */
package com.valderia.ui.adapter;

import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class ResetPasswordCallback implements BranelinSDKCallback<String> {
    final ResetPasswordClickListener resetPasswordClickListener;
    ResetPasswordCallback(ResetPasswordClickListener resetPasswordClickListener) {
        this.resetPasswordClickListener = resetPasswordClickListener;
    }
    @Override
    public void success(String s) {
        resetPasswordClickListener.baseViewUIHelper.removeLoadingView(resetPasswordClickListener.baseViewUIHelper.getActivity());

        ToastUtil.center("重置密码成功", resetPasswordClickListener.baseViewUIHelper.getActivity());
        resetPasswordClickListener.baseViewUIHelper.removeView(resetPasswordClickListener.resetView);


        // Any source other than account_center, including login, lands on the password login view.
        if ("account_center".equals(resetPasswordClickListener.changePasswordSource)) {
            resetPasswordClickListener.baseViewUIHelper.showAccountCenter(resetPasswordClickListener.baseViewUIHelper.accountCenterListener);
        } else {
            BaseViewUIHelper.showAccountPasswordLogin(resetPasswordClickListener.baseViewUIHelper, false);
        }
    }

    @Override
    public void failure(BranelinSDKError error) {
        resetPasswordClickListener.baseViewUIHelper.removeLoadingView(resetPasswordClickListener.baseViewUIHelper.getActivity());
        if (BaseViewUIHelper.interceptSDKErrorTip(resetPasswordClickListener.baseViewUIHelper, error)) {
            return;
        }

        resetPasswordClickListener.baseViewUIHelper.SDKErrorToast(error);
    }
}
