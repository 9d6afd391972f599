/*
 * Shows a popup inflated from the branelin_activity_loading_view layout, found by name in the
 * current application's resources; initView attaches no handlers, so the popup adds no behaviour
 * of its own.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.view.View;

import com.branelin.sdk.special_popup.BasePopup;

import branelin.AndroidXUtils;

public class MaskedPopup extends BasePopup {
    public MaskedPopup(Activity activity, OnDismissListener listener) {
        super(activity, listener);
    }

    @Override
    public int getPopupLayoutId() {
        return AndroidXUtils.getCurrApplication().getResources().getIdentifier(
                "branelin_activity_loading_view",
                "layout",
                AndroidXUtils.getCurrApplication().getPackageName()
        );
    }

    @Override
    public void initView(View contentView) {

    }

}
