/*
 * Retries the registration login once the active-code popup returns a code. It sends that code
 * with the stored auth code and the number and password held by the register result listener. The
 * retry reports to listener, which RegisterResultListener sets to itself.
 */
package com.valderia.ui.adapter;

import com.valderia.ui.activecode.ActiveCodePopup;
import com.valderia.ui.listener.UICommonListener;

class ActiveCodeCallback implements ActiveCodePopup.ResultCallback{
    final RegisterResultListener resultListener;
    final String authCode;
    final UICommonListener listener;

    ActiveCodeCallback(RegisterResultListener resultListener, String authCode, UICommonListener listener) {
        this.resultListener = resultListener;
        this.authCode = authCode;
        this.listener = listener;
    }
    @Override
    public void onResult(String activeCode) {
        resultListener.registerClickListener.baseViewUIHelper.loginWithMobileAuth(resultListener.phoneNumber, null, false, false, true, activeCode, false, authCode, resultListener.password, listener, false);
    }
}
