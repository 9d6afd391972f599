/*
 * Handles the phone-and-password login button. It checks the number, the password and the
 * agreement state in that order and stops at the first failure. It then shows a loading view and
 * starts the login, with a LoginResultListener finishing the flow.
 */
package com.valderia.ui.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.valderia.ui.utils.ViewUtil;
import com.branelin.core.BranelinSDKEvents;

import branelin.AndroidXUtils;

class LoginClickListener implements View.OnClickListener {
    final  EditText etPhoneNumber;
    final  EditText etPassword;
    final  ImageView imgAgree;
    final  View mPhoneView;


    LoginClickListener(BaseViewUIHelper baseViewUIHelper, EditText etPhoneNumber, EditText etPassword, ImageView imgAgree, View mPhoneView) {
        this.baseViewUIHelper = baseViewUIHelper;
        this.etPhoneNumber = etPhoneNumber;
        this.etPassword = etPassword;
        this.imgAgree = imgAgree;
        this.mPhoneView = mPhoneView;
    }
    final BaseViewUIHelper baseViewUIHelper;
    @Override
    public void onClick(View v) {
        String phoneNumber = etPhoneNumber.getText().toString().trim();
        // When a check returns false the click ends and no request is sent.
        if (!baseViewUIHelper.checkPhoneNumber(phoneNumber)) return;

        String password = etPassword.getText().toString();
        if (!BaseViewUIHelper.validatePasswordWithToast(baseViewUIHelper, password)) return;

        ViewUtil.hideKeyboard(baseViewUIHelper.getActivity());

        // The agreement state is read from a Boolean tag stored on imgAgree under the
        // img_agree_state id. Without agreement a tip is shown and nothing is sent.
        boolean isAgree = (boolean) imgAgree.getTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_agree_state",
                "id", AndroidXUtils.getCurrApplication().getPackageName()));
        if (!isAgree) {
            BaseViewUIHelper.showAgreeTip(baseViewUIHelper, imgAgree, null);
            return;
        }

        BranelinSDKEvents.logCustomEvent("click_account_login", null);

        // LoginResultListener removes this loading view on both success and failure. The call
        // below passes loginWithMobile false, which selects the account-and-password checks,
        // together with a fixed active code. It passes isShowToast false, so error toasts are left
        // to LoginResultListener.
        baseViewUIHelper.addLoadingView(baseViewUIHelper.getActivity());

        // 用户的帐号密码登录接口
        baseViewUIHelper.loginWithMobileAuth(phoneNumber, null, false, false , true, "1234", false, null, password, new LoginResultListener(this, phoneNumber), false);
    }
}
