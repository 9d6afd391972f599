/*
 * Finishes registration after the verify-success popup closes by handing the stored token to the
 * outer login listener. That listener therefore sees the new account only once the popup is gone.
 * If no login listener is set, dismissal does nothing.
 */
package com.valderia.ui.adapter;

import com.valderia.ui.BranelinSDKUILoginAccessToken;
import com.branelin.sdk.special_popup.BasePopup;

class PopupDismissListener implements BasePopup.OnDismissListener {

    final RegisterResultListener registerResultListener;
    final BranelinSDKUILoginAccessToken token;
    PopupDismissListener(RegisterResultListener registerResultListener, BranelinSDKUILoginAccessToken token) {
        this.registerResultListener = registerResultListener;
        this.token = token;
    }

    @Override
    public void onDismiss() {
        if (registerResultListener.registerClickListener.baseViewUIHelper.loginListener != null)
            registerResultListener.registerClickListener.baseViewUIHelper.loginListener.success(token);
    }
}
