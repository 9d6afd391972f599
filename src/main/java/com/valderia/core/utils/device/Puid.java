package com.valderia.core.utils.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A stable id of this install: a random UUID (32 hex digits, no dashes) made on the first call and
 * kept in its own preferences file.
 */
public class Puid {
    private static final String PREFS_NAME = "device_puid";
    private static final String KEY_PUID = "puid";

    public static synchronized String getPuid(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String puid = prefs.getString(KEY_PUID, null);
        if (puid == null || puid.length() == 0) {
            puid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_PUID, puid).commit();
        }
        return puid;
    }
}
