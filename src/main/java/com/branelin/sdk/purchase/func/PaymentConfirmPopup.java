/*
 * Shows a payment confirmation popup from popup_payment_confirm with two buttons. Confirm calls
 * the listener's onConfirm and then closes the popup with dismissNoFallback(). btn_question closes
 * it with plain dismiss(). OnConfirmListener extends OnDismissListener, so the one object passed
 * to BasePopup serves both roles.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.view.View;

import com.branelin.sdk.special_popup.BasePopup;

import branelin.AndroidXUtils;

public class PaymentConfirmPopup extends BasePopup {
    public PaymentConfirmPopup(Activity activity, OnConfirmListener listener) {
        super(activity, listener);
    }

    @Override
    public int getPopupLayoutId() {
        return AndroidXUtils.getCurrApplication().getResources().getIdentifier(
                "popup_payment_confirm",
                "layout",
                AndroidXUtils.getCurrApplication().getPackageName()
        );
    }

    @Override
    public void initView(View contentView) {
        contentView.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier(
                "btn_confirm",
                "id",
                AndroidXUtils.getCurrApplication().getPackageName()
        )).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field comes from BasePopup. The cast holds because the only
                // constructor takes an OnConfirmListener, and the null check covers a null
                // argument.
                if (listener != null) {
                    ((OnConfirmListener) listener).onConfirm();
                }
                PaymentConfirmPopup.this.dismissNoFallback();
            }
        });
        contentView.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier(
                "btn_question",
                "id",
                AndroidXUtils.getCurrApplication().getPackageName()
        )).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnConfirmListener extends OnDismissListener {
        void onConfirm();
    }
}
