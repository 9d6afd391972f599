/*
 * Handles the reply to an SMS code request made by SendCodeClickListener. Both paths first remove
 * the loading view that the click added.
 */
package com.valderia.ui.adapter;

import com.valderia.ui.listener.UICommonListener;
import com.branelin.core.info.BranelinSDKError;

import branelin.AndroidXUtils;

class SendCodeResultListener implements UICommonListener<String, BranelinSDKError> {
    final SendCodeClickListener sendCodeClickListener;
    SendCodeResultListener(SendCodeClickListener sendCodeClickListener) {
        this.sendCodeClickListener = sendCodeClickListener;

    }
    @Override
    public void failed(BranelinSDKError error) {
        sendCodeClickListener.baseViewUIHelper.removeLoadingView(sendCodeClickListener.baseViewUIHelper.getActivity());
        // An intercepted error is not toasted; any other error goes to the generic error toast.
        if (BaseViewUIHelper.interceptSDKErrorTip(sendCodeClickListener.baseViewUIHelper, error)) {
            return;
        }
        sendCodeClickListener.baseViewUIHelper.SDKErrorToast(error);
    }

    @Override
    public void success(String s) {

        sendCodeClickListener.baseViewUIHelper.removeLoadingView(sendCodeClickListener.baseViewUIHelper.getActivity());
        // The cached verify-code view, found in viewCache by its layout id, is removed before
        // showVerifyCodeView opens code entry for the same number.
        sendCodeClickListener.baseViewUIHelper.removeView(sendCodeClickListener.baseViewUIHelper.viewCache.get(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_verify_code",
                "layout", AndroidXUtils.getCurrApplication().getPackageName())));
        sendCodeClickListener.baseViewUIHelper.showVerifyCodeView(sendCodeClickListener.phoneNumber);
    }
}
