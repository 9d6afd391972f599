package com.valderia.core.utils.ui;

import android.content.Context;

public class ScreenUtils {

    /**
     * Width in pixels of the display the context's resources describe (it follows orientation).
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
