package com.valderia.core.utils.ui;

import android.content.Context;

public class ViewUtils {

    /**
     * Same as DensityUtil.dip2px.
     */
    public static int dip2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }
}
