package com.valderia.core.utils.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.valderia.core.utils.LogUtil;

/**
 * App-level helpers. forceCloseApp is done by com.valderia.ui.utils.AppUtils.
 */
public class AppUtils {

    /**
     * Returns the app's versionCode, or 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (int) info.getLongVersionCode();
            }
            return info.versionCode;
        } catch (Exception e) {
            LogUtil.e("AppUtils---getVersionCode error:" + e);
            return 0;
        }
    }

    /**
     * Removes the app's tasks and kills the process; see com.valderia.ui.utils.AppUtils.
     */
    public static void forceCloseApp(Context context) {
        com.valderia.ui.utils.AppUtils.forceCloseApp(context);
    }
}
