/*
 * Handles the reset-password confirm button, which changePasswordSource links to either the login
 * screen or the account center. It validates the number, the SMS code and the new password in turn
 * and stops at the first failure. It then shows a loading view and asks the SDK to reset the
 * password, with ResetPasswordCallback handling the reply.
 */
package com.valderia.ui.adapter;

import android.view.View;
import android.widget.EditText;

import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.core.BranelinSDKEvents;

class ResetPasswordClickListener implements View.OnClickListener {
    final EditText etPhone;
    final EditText etVerifyCode;
    final EditText etPassword;
    final String changePasswordSource;
    final  View   resetView;

    ResetPasswordClickListener(BaseViewUIHelper baseViewUIHelper, EditText etPhone, EditText etVerifyCode, EditText etPassword, String changePasswordSource, View resetView) {
        this.baseViewUIHelper = baseViewUIHelper;
        this.etPhone = etPhone;
        this.etVerifyCode = etVerifyCode;
        this.etPassword = etPassword;
        this.changePasswordSource = changePasswordSource;
        this.resetView = resetView;
    }
    final BaseViewUIHelper baseViewUIHelper;
    @Override
    public void onClick(View v) {
        String phoneNumber = etPhone.getText().toString().trim();
        if (!baseViewUIHelper.checkPhoneNumber(phoneNumber)) return;

        String verifyCode = etVerifyCode.getText().toString().trim();
        if (!baseViewUIHelper.checkVerifyCode(verifyCode)) return;

        String password = etPassword.getText().toString();
        // 检查密码格式
        if (!BaseViewUIHelper.validatePasswordWithToast(baseViewUIHelper, password)) return;

        // A source of login logs click_password_confirm; any other source, such as account_center,
        // logs click_reset_confirm.
        BranelinSDKEvents.logCustomEvent("login".equals(changePasswordSource) ? "click_password_confirm" :  "click_reset_confirm", null);

        baseViewUIHelper.addLoadingView(baseViewUIHelper.getActivity());

        // 手机型重置密码。
        BranelinSDKLoginManager.getInstance().resetPasswordWithMobile(baseViewUIHelper.getActivity(), phoneNumber, verifyCode, password, new ResetPasswordCallback(this));
    }
}
