/*
 * Completes the phone-and-password login. On success it records the number in the login history
 * and as the last used number, closes the loading and phone views, and forwards the token to the
 * outer login listener. On failure it maps two server error codes to specific toasts and sends
 * every other error to the generic error toast.
 */
package com.valderia.ui.adapter;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.valderia.ui.BranelinSDKUILoginAccessToken;
import com.valderia.ui.listener.UICommonListener;
import com.branelin.core.info.BranelinSDKError;

class LoginResultListener implements UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError> {
    final LoginClickListener loginClickListener;
    final String phoneNumber;
    LoginResultListener(LoginClickListener loginClickListener, String phoneNumber) {
        this.loginClickListener = loginClickListener;
        this.phoneNumber = phoneNumber;
    }
    @Override
    public void success(BranelinSDKUILoginAccessToken accessToken) {
        // The number is added to the history only here, after the server accepts the login, so
        // failed attempts are not recorded by this class.
        BaseViewUIHelper.saveHistoryNumber(loginClickListener.baseViewUIHelper, phoneNumber);
        loginClickListener.baseViewUIHelper.removeLoadingView(loginClickListener.baseViewUIHelper.getActivity());
        loginClickListener.baseViewUIHelper.removeView(loginClickListener.mPhoneView);
        PreferencesUtil.putString(loginClickListener.baseViewUIHelper.getActivity().getApplicationContext(), "ui_v2_last_phone_number", phoneNumber);

        if (loginClickListener.baseViewUIHelper.loginListener != null)
            loginClickListener.baseViewUIHelper.loginListener.success(accessToken);
    }

    @Override
    public void failed(BranelinSDKError error) {
        LogUtil.d("BaseView", "账号密码登录发生错误:" + error);
        loginClickListener.baseViewUIHelper.removeLoadingView(loginClickListener.baseViewUIHelper.getActivity());
        // Only errors in the server domain are checked by code. Code 5003 shows the
        // account-not-found toast and 5035 the wrong-password toast, and each returns before the
        // generic toast.
        if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {
            if (error.getDomainCode() == 5003) {
                ToastUtil.center("账号不存在", loginClickListener.baseViewUIHelper.getActivity());
                return;
            }

            if (error.getDomainCode() == 5035) {
                ToastUtil.center("密码错误", loginClickListener.baseViewUIHelper.getActivity());
                return;
            }
        }

        loginClickListener.baseViewUIHelper.SDKErrorToast(error);
    }
}
