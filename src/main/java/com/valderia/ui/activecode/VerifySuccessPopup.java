/*
 * Shows the success notice after a code is verified. Its confirm button logs
 * click_validation_confirm and dismisses the notice. ActiveCodePopup gives it a dismiss listener
 * that passes the code to the ResultCallback, and each show logs show_validation_success.
 */
package com.valderia.ui.activecode;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.special_popup.BasePopup;

import branelin.AndroidXUtils;

public class VerifySuccessPopup extends BasePopup {
    public VerifySuccessPopup(Activity activity, OnDismissListener mDismissListener) {
        super(activity, mDismissListener);
    }

    @Override
    public int getPopupLayoutId() {
        return AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_popup_active_code_verify_success", "layout", AndroidXUtils.getCurrApplication().getPackageName());
    }

    @Override
    public void initView(View view) {
        // The resource name btn_confirm is also used in the input popup, but each lookup searches
        // only the view of its own popup.
        Button confirm = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("btn_confirm", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranelinSDKEvents.logCustomEvent("click_validation_confirm", null);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        BranelinSDKEvents.logCustomEvent("show_validation_success", null);
    }
}
