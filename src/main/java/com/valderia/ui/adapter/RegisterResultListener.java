/*
 * Drives the two-stage phone registration and reports its outcome. The shared needUserVerify flag
 * on the helper tells the two stages apart. The first success carries a verify result, and if no
 * account exists the listener runs the login again with an active code and auth code, passing
 * itself as the result so the second success takes the other branch. Failures go first to the
 * intercept hook, then to active-code error tips, then to the generic toast.
 */
package com.valderia.ui.adapter;

import android.text.TextUtils;

import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.valderia.ui.BranelinSDKUILoginAccessToken;
import com.valderia.ui.activecode.ActiveCodePopup;
import com.valderia.ui.activecode.VerifySuccessPopup;
import com.valderia.ui.listener.UICommonListener;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.active_code.ActiveCodeManager;

import branelin.AndroidXUtils;

class RegisterResultListener implements UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError> {
    final RegisterClickListener registerClickListener;
    final String phoneNumber;
    final String password;
    RegisterResultListener(RegisterClickListener registerClickListener, String phoneNumber, String password) {
        this.registerClickListener = registerClickListener;
        this.phoneNumber = phoneNumber;
        this.password = password;
    }

    @Override
    public void success(BranelinSDKUILoginAccessToken accessToken) {
        registerClickListener.baseViewUIHelper.removeLoadingView(registerClickListener.baseViewUIHelper.getActivity());

        // Clearing the flag before the retry is what sends the second success into the else
        // branch. Without it the retry would return to the verification stage again.
        if (registerClickListener.baseViewUIHelper.needUserVerify) {
            registerClickListener.baseViewUIHelper.needUserVerify = false;

            String uid = accessToken.getUserVerifyResult().getUid();
            String authCode = accessToken.getUserVerifyResult().getAuthCode();
            // A non-empty uid in the verify result stops registration with the account-exists
            // toast.
            if (!TextUtils.isEmpty(uid)) {
                ToastUtil.center("账户已存在", registerClickListener.baseViewUIHelper.getActivity());
            } else {
                // The retry passes loginWithMobile false and no code, so the account checks in
                // loginWithMobileAuth pass on the password alone. It carries the auth code from
                // the verify result.
                if (ActiveCodeManager.getInstance().isNeedPopup()) {
                    new ActiveCodePopup(registerClickListener.baseViewUIHelper.getActivity(),
                            new ActiveCodeCallback(this, authCode, this))
                            .show();
                } else {
                    registerClickListener.baseViewUIHelper.loginWithMobileAuth(phoneNumber, null, false, false, true, ActiveCodeManager.getInstance().getActiveCode(), false,  authCode, password, this, false);
                }
            }
        } else  {
            PreferencesUtil.putString(registerClickListener.baseViewUIHelper.getActivity().getApplicationContext(), "ui_v2_last_phone_number", phoneNumber);
            BaseViewUIHelper.saveHistoryNumber(registerClickListener.baseViewUIHelper, phoneNumber);
            // The register view is found in viewCache by its layout resource id, which is looked
            // up by name. It is removed before the popup or the outer listener runs.
            registerClickListener.baseViewUIHelper.removeView(registerClickListener.baseViewUIHelper.viewCache.get(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_account_register", "layout", AndroidXUtils.getCurrApplication().getPackageName())));

            // The success popup appears only for a new account whose showActiveOK is 1. In that
            // case the outer listener gets the token from PopupDismissListener when the popup
            // closes.
            if (accessToken.isNewAccount() && accessToken.getShowActiveOK() == 1) {
                new VerifySuccessPopup(registerClickListener.baseViewUIHelper.getActivity(), new PopupDismissListener(this, accessToken)).show();
            } else {
                if (registerClickListener.baseViewUIHelper.loginListener != null)
                    registerClickListener.baseViewUIHelper.loginListener.success(accessToken);
            }
    }
    }

    @Override
    public void failed(BranelinSDKError error) {
        registerClickListener.baseViewUIHelper.removeLoadingView(registerClickListener.baseViewUIHelper.getActivity());
        // An intercepted error ends handling here with no further tip.
        if (BaseViewUIHelper.interceptSDKErrorTip(registerClickListener.baseViewUIHelper, error)) {
            return;
        }
        boolean showFailedPopup = false;

        if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {
            int errorCode = error.getDomainCode();
            String txt =
                    BaseViewUIHelper.getActiveCodeErrorText(registerClickListener.baseViewUIHelper, errorCode);
            // A non-empty text means this error code has its own active-code failure tip, which
            // replaces the generic toast.
            if (!TextUtils.isEmpty(txt)) {
                showFailedPopup = true;
                registerClickListener.baseViewUIHelper.showActiveCodeFailedTip(errorCode, txt, null);
            }
        }

        if (!showFailedPopup) {
            registerClickListener.baseViewUIHelper.SDKErrorToast(error);
        }
    }
}
