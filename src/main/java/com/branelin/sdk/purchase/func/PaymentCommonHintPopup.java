/*
 * Shows a reminder popup with body text and a button label supplied by the caller. The constructor
 * packs both strings into a map handed to BasePopup. initView looks them up by the same keys in
 * extraText and binds them to views found by name in popup_reminder. The button and the image each
 * close the popup, through two different calls.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.branelin.sdk.special_popup.BasePopup;

import java.util.HashMap;

import branelin.AndroidXUtils;

public class PaymentCommonHintPopup extends BasePopup {
    public PaymentCommonHintPopup(Activity activity, String mainContent, String btnText, OnDismissListener listener) {
        // Double-brace initialization builds an anonymous HashMap subclass. The keys mainContent
        // and btnText must match the lookups in initView exactly.
        super(activity, new HashMap<String, String>() {{
            put("mainContent", mainContent);
            put("btnText", btnText);
        }}, listener);
    }

    @Override
    public int getPopupLayoutId() {
        return AndroidXUtils.getCurrApplication().getResources().getIdentifier(
                "popup_reminder",
                "layout",
                AndroidXUtils.getCurrApplication().getPackageName()
        );
    }

    @Override
    public void initView(View contentView) {
        String mainContent = extraText.get("mainContent");
        String btnText = extraText.get("btnText");
        ((TextView) contentView.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier(
                "textView4",
                "id",
                AndroidXUtils.getCurrApplication().getPackageName()
        ))).setText(mainContent);


        TextView btnConfirm = contentView.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier(
                "btn_confirm",
                "id",
                AndroidXUtils.getCurrApplication().getPackageName()
        ));
        btnConfirm.setText(btnText);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentCommonHintPopup.this.dismiss();
            }
        });

        View imgView = contentView.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier(
                "imageView",
                "id",
                AndroidXUtils.getCurrApplication().getPackageName()
        ));

        // The image closes the popup with dismissNoFallback(), which is a different call from the
        // dismiss() used by the confirm button.
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentCommonHintPopup.this.dismissNoFallback();
            }
        });
    }
}
