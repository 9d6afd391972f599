/*
 * On click, requests an SMS code for the number fixed at construction and shows a loading view,
 * leaving the reply to SendCodeResultListener.
 */
package com.valderia.ui.adapter;

import android.view.View;

class SendCodeClickListener implements View.OnClickListener {
    final  String phoneNumber;

    SendCodeClickListener(BaseViewUIHelper baseViewUIHelper, String phoneNumber) {
        this.baseViewUIHelper = baseViewUIHelper;
        this.phoneNumber = phoneNumber;
    }

    final BaseViewUIHelper baseViewUIHelper;
    @Override
    public void onClick(View v) {
        baseViewUIHelper.logGetCodeClick("login");
        baseViewUIHelper.addLoadingView(baseViewUIHelper.getActivity());
        // isShowToast false leaves error toasts to SendCodeResultListener, so an error is not
        // shown twice.
        baseViewUIHelper.fetchMobileAuthCode(phoneNumber, new SendCodeResultListener(this), false);
    }
}
