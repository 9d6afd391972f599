package com.valderia.core.utils.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;

public class PackageUtil {

    /**
     * Opens url with ACTION_VIEW in a new task. When packageName is given the intent targets that
     * app (a store, say); if that app is not there, the url is opened by any app that can.
     */
    public static void startAppWithUrl(Context context, String url, String packageName) {
        if (context == null || StringUtil.isBlank(url)) {
            LogUtil.e("PackageUtil---startAppWithUrl: no context or url");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!StringUtil.isBlank(packageName)) {
            intent.setPackage(packageName);
            try {
                context.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                LogUtil.e("PackageUtil---startAppWithUrl: " + packageName + " not found, open without it");
                intent.setPackage(null);
            }
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("PackageUtil---startAppWithUrl: no app for " + url);
        }
    }

    /**
     * Whether the system setting "unknown sources" (INSTALL_NON_MARKET_APPS) is on. Only
     * meaningful before API 26, where the setting is global.
     */
    @SuppressWarnings("deprecation")
    public static boolean enableInstallNonMarketApps(Context context) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
        } catch (Exception e) {
            LogUtil.e("PackageUtil---enableInstallNonMarketApps error:" + e);
            return false;
        }
    }
}
