/*
 * Handles the register button. It checks the number, the SMS code and the password, logs the click
 * and hides the keyboard. It then requires agreement before starting a two-stage registration
 * whose results go to RegisterResultListener.
 */
package com.valderia.ui.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.valderia.ui.utils.ViewUtil;
import com.branelin.core.BranelinSDKEvents;

import branelin.AndroidXUtils;

class RegisterClickListener implements View.OnClickListener {
    final EditText etPhone;
    final EditText etVerifyCode;
    final EditText etPassword;
    final ImageView imgAgree;
    final View  mRegisterView;

    RegisterClickListener(BaseViewUIHelper baseViewUIHelper, EditText etPhone, EditText etVerifyCode, EditText etPassword, ImageView imgAgree, View mRegisterView) {
        this.baseViewUIHelper = baseViewUIHelper;
        this.etPhone = etPhone;
        this.etVerifyCode = etVerifyCode;
        this.etPassword = etPassword;
        this.imgAgree = imgAgree;
        this.mRegisterView = mRegisterView;
    }

    final BaseViewUIHelper baseViewUIHelper;
    @Override
    public void onClick(View v) {
        String phoneNumber = etPhone.getText().toString().trim();
        if (!baseViewUIHelper.checkPhoneNumber(phoneNumber)) return;
        String verifyCode = etVerifyCode.getText().toString().trim();

        if (!baseViewUIHelper.checkVerifyCode(verifyCode)) return;

        String password = etPassword.getText().toString();
        if (!BaseViewUIHelper.validatePasswordWithToast(baseViewUIHelper, password)) {
            return;
        }

        BranelinSDKEvents.logCustomEvent("click_register_confirm", null);

        ViewUtil.hideKeyboard(baseViewUIHelper.getActivity());

        // Agreement is read from the Boolean tag stored under img_agree_state. When it is off, the
        // tip is shown, and RegisterDismissListener refreshes the register button once the tip
        // closes.
        boolean isAgree = (boolean) imgAgree.getTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_agree_state", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        if (!isAgree) {
            BaseViewUIHelper.showAgreeTip(baseViewUIHelper, imgAgree, new RegisterDismissListener(this));
            return;
        }

        baseViewUIHelper.addLoadingView(baseViewUIHelper.getActivity());

        // Setting needUserVerify before the call turns the first success into a verification
        // stage. RegisterResultListener sees the flag, clears it, and only then performs the real
        // sign-up.
        baseViewUIHelper.needUserVerify = true;
        // An empty active code is sent at this stage; the code for the account comes from the
        // popup or ActiveCodeManager in the second call. Error toasts are left to the result
        // listener.
        baseViewUIHelper.loginWithMobileAuth(phoneNumber, verifyCode, true, false, true, "", baseViewUIHelper.needUserVerify, null, password, new RegisterResultListener(this, phoneNumber, password), false);
    }
}
