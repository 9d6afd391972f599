/*
 * Shows a tip popup whose layout and views are looked up by name at run time through the current
 * application's resources, so the layout popup_charge_tip must provide btn_confirm and
 * tv_tip_content. The confirm button only dismisses the popup, and updateTip writes the text into
 * the popup's existing view.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branelin.sdk.special_popup.BasePopup;

import branelin.AndroidXUtils;

public class ChargeTipPopup extends BasePopup {
    public ChargeTipPopup(Activity activity, OnDismissListener listener) {
        super(activity, listener);
    }

    @Override
    public int getPopupLayoutId() {
        return AndroidXUtils.getCurrApplication().getResources().getIdentifier(
                "popup_charge_tip",
                "layout",
                AndroidXUtils.getCurrApplication().getPackageName()
        );
    }

    @Override
    public void initView(View contentView) {
        // getIdentifier returns 0 for a name the package does not define, and findViewById then
        // finds no view.
        Button btn = contentView.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier(
                "btn_confirm",
                "id",
                AndroidXUtils.getCurrApplication().getPackageName()
        ));

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void updateTip(String tip) {
        View cv = getView();
        // When getView() returns null, the tip text is dropped without any error.
        if (cv == null) return;
        TextView tvTipContent = cv.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier(
                "tv_tip_content",
                "id",
                AndroidXUtils.getCurrApplication().getPackageName()
        ));
        tvTipContent.setText(tip);
    }
}
