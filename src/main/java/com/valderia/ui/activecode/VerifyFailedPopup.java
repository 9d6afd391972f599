/*
 * Shows a failure notice whose text is set through setMessage before show. Its back button logs
 * click_validation_back and dismisses the popup. ActiveCodePopup gives it a dismiss listener that
 * reopens the code input.
 */
package com.valderia.ui.activecode;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.special_popup.BasePopup;

import branelin.AndroidXUtils;

public class VerifyFailedPopup extends BasePopup {
    /**
     * Stays null until initView runs, which is why show checks it before use.
     */
    private TextView tipView;
    /**
     * When this is null, the layout's own text stays in place.
     */
    private String message;

    public VerifyFailedPopup(Activity activity, OnDismissListener mDismissListener) {
        super(activity, mDismissListener);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int getPopupLayoutId() {
        return AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_popup_active_code_verify_failed", "layout", AndroidXUtils.getCurrApplication().getPackageName());
    }

    @Override
    public void initView(View view) {
        tipView = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_tip_content", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        if(message != null)
            tipView.setText(message);
        Button back = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("btn_back", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranelinSDKEvents.logCustomEvent("click_validation_back", null);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        if(tipView != null && message != null)
            tipView.setText(message);
        BranelinSDKEvents.logCustomEvent("show_validation_fail", null);
    }
}
