/*
 * Refreshes the register view's button state once the agreement tip is dismissed. The data passed
 * to onDismiss is not used.
 */
package com.valderia.ui.adapter;

import com.valderia.ui.listener.UIDismissListener;

class RegisterDismissListener implements UIDismissListener<String> {
    final RegisterClickListener registerClickListener;
    RegisterDismissListener(RegisterClickListener registerClickListener) {
        this.registerClickListener = registerClickListener;
    }
    @Override
    public void onDismiss(String data) {

        BaseViewUIHelper.refreshRegisterButton(registerClickListener.baseViewUIHelper, registerClickListener.mRegisterView);
    }
}
