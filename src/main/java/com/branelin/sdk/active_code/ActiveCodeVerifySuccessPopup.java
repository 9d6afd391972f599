/*
 * Shows a success dialog for an active code and logs show_validation_success each time it is
 * shown. Its confirm button logs click_validation_confirm and dismisses it; the dismiss listener
 * passed to the constructor is where the caller acts on the confirmation.
 */
package com.branelin.sdk.active_code;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.special_popup.BasePopup;

import branelin.AndroidXUtils;

/**
 * 激活码验证成功 点击确认后回调
 */
public class ActiveCodeVerifySuccessPopup extends BasePopup {

    public ActiveCodeVerifySuccessPopup(Activity activity, OnDismissListener dismissListener) {
        super(activity, dismissListener);
    }

    @Override
    public int getPopupLayoutId() {
        // Found by name in the current application's package; getIdentifier gives 0 if the layout
        // is absent.
        int resId = AndroidXUtils.getCurrApplication().getResources().getIdentifier("popup_active_code_verify_success", "layout", AndroidXUtils.getCurrApplication().getPackageName());
        return resId;
    }

    @Override
    public void initView(View view) {
        Button btnConfirm = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("btn_confirm", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before dismiss, so it is recorded ahead of any dismiss
                // handling.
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
