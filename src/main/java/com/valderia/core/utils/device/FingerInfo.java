package com.valderia.core.utils.device;

import android.content.Context;
import android.provider.Settings;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;

import java.lang.reflect.Method;

/**
 * Device identifiers. The advertising id (idfa) comes from Google Play services, looked up by
 * reflection on a background thread by complete(); it is "" until then, or when Play services is
 * missing or the user limited ad tracking.
 */
public class FingerInfo {
    private static final String ADVERTISING_CLIENT_CLASS = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

    private static final FingerInfo instance = new FingerInfo();

    private volatile String idfa = "";

    public interface CompleteListener<T> {
        void onFinish(T result);
    }

    private FingerInfo() {
    }

    public static FingerInfo getFinger(Context context) {
        return instance;
    }

    /**
     * Settings.Secure.ANDROID_ID, or "" when it cannot be read.
     */
    public String getAndroid_id(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId == null ? "" : androidId;
        } catch (Exception e) {
            LogUtil.e("FingerInfo---getAndroid_id error:" + e);
            return "";
        }
    }

    public String getIdfa() {
        return idfa;
    }

    /**
     * Reads the advertising id on a background thread, then calls listener.onFinish(this) on the
     * main thread, whether or not an id was found.
     */
    public void complete(Context context, final CompleteListener<FingerInfo> listener) {
        final Context appContext = context.getApplicationContext();
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                String id = readAdvertisingId(appContext);
                if (id != null) {
                    idfa = id;
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinish(FingerInfo.this);
                }
            }
        }, true);
    }

    private static String readAdvertisingId(Context context) {
        try {
            Class<?> clientClass = Class.forName(ADVERTISING_CLIENT_CLASS);
            Object info = clientClass.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            if (info == null) {
                return null;
            }
            Method limitMethod = info.getClass().getMethod("isLimitAdTrackingEnabled");
            if (Boolean.TRUE.equals(limitMethod.invoke(info))) {
                return null;
            }
            return (String) info.getClass().getMethod("getId").invoke(info);
        } catch (Throwable e) {
            LogUtil.d("FingerInfo---no advertising id:" + e);
            return null;
        }
    }
}
