package com.branelin.sdk.config;

import android.content.Context;

import org.json.JSONObject;

/**
 * Static access to the SDK's settings; the store is com.valderia.core.config.SDKConfigManager.
 */
public class SDKConfigManager {
    private static com.valderia.core.config.SDKConfigManager store() {
        return com.valderia.core.config.SDKConfigManager.getInstance();
    }

    public static String getStringConfig(String key, Context context) {
        return store().getStringConfig(key, context);
    }

    public static boolean getBooleanngConfig(String key, boolean defaultValue, Context context) {
        return store().getBooleanConfig(key, defaultValue, context);
    }

    public static boolean getExternBooleanConfig(String key, Context context) {
        return store().getExternBooleanConfig(key, context, false);
    }

    public static void setExternalObject(JSONObject object) {
        com.valderia.core.config.SDKConfigManager.setExternalObject(object);
    }

    /**
     * A new object each time: the SDK's identity as the customer page and the game read it.
     */
    public static JSONObject getSDKInfoJson(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("game_id", getStringConfig("game_id", context));
            info.put("distributor", store().getFinalDistributor(context));
            info.put("package_name", context.getPackageName());
            info.put("sdk_version", getStringConfig("sdk_version", context));
            info.put("system", "android");
        } catch (Exception e) {
            // put only fails on a null key
        }
        return info;
    }
}
