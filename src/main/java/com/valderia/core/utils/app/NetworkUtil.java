package com.valderia.core.utils.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valderia.core.utils.LogUtil;

public class NetworkUtil {

    /**
     * Whether the active network is connected. Needs ACCESS_NETWORK_STATE; false when it cannot
     * be read.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            LogUtil.e("NetworkUtil---isNetworkConnected error:" + e);
            return false;
        }
    }
}
