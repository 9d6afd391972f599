package com.valderia.core.utils.ui;

import android.content.Context;

/**
 * dp to px. ViewUtils.dip2px is the same method.
 */
public class DensityUtil {

    /**
     * dpValue in pixels of this display, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
