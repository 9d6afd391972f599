/*
 * Shows a failure dialog for an active code. The tip text comes from setFailedTip and is applied
 * both when the view is built and on every show, so a reused popup shows the latest tip. Each show
 * logs show_validation_fail. The back button logs click_validation_back and then dismisses the
 * popup.
 */
package com.branelin.sdk.active_code;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.special_popup.BasePopup;

import branelin.AndroidXUtils;

/**
 * 激活码验证失败
 */
public class ActiveCodeVerifyFailedPopup extends BasePopup{

    private TextView mTextTipContent;
    private String mFailedTip;

    public ActiveCodeVerifyFailedPopup(Activity activity, OnDismissListener dismissListener) {
        super(activity, dismissListener);
    }

    public void setFailedTip(String tip) {
        mFailedTip = tip;
    }

    @Override
    public int getPopupLayoutId() {
        // Looks up the layout by name in the current application's package at runtime;
        // getIdentifier gives 0 if no such resource exists.
        int resId = AndroidXUtils.getCurrApplication().getResources().getIdentifier("popup_active_code_verify_failed", "layout", AndroidXUtils.getCurrApplication().getPackageName());
        return resId;
    }

    @Override
    public void initView(View view) {
        mTextTipContent = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_tip_content", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        // A null tip leaves the layout's own text in place.
        if (mFailedTip != null) {
            mTextTipContent.setText(mFailedTip);
        }

        Button btnBack = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("btn_back", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        btnBack.setOnClickListener(new View.OnClickListener() {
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
        // The null check covers a show before initView has set the view. Applying the tip again
        // lets a reused popup show a tip changed since it was built.
        if (mTextTipContent != null && mFailedTip != null) {
            mTextTipContent.setText(mFailedTip);
        }

        BranelinSDKEvents.logCustomEvent("show_validation_fail",null);

    }
}
