package com.valderia.core.config;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Iterator;

/**
 * The SDK's settings: the file branelin_sdk_config.json in the app's assets, with what
 * setExternalObject adds (the channel's extendInfo) on top. com.branelin.sdk.config.SDKConfigManager
 * reads the same store.
 */
public class SDKConfigManager {
    static final String CONFIG_FILE = "branelin_sdk_config.json";
    private static final SDKConfigManager instance = new SDKConfigManager();
    private static JSONObject config;
    private static final JSONObject external = new JSONObject();
    private static String jodoChannel;

    public static SDKConfigManager getInstance() {
        return instance;
    }

    private static synchronized JSONObject config(Context context) {
        if (config == null) {
            Context ctx = context != null ? context : ApplicationContextHolder.get();
            try (InputStream in = ctx.getAssets().open(CONFIG_FILE)) {
                byte[] bytes = new byte[in.available()];
                int read = 0;
                while (read < bytes.length) {
                    read += in.read(bytes, read, bytes.length - read);
                }
                config = new JSONObject(new String(bytes, "UTF-8"));
            } catch (Exception e) {
                LogUtil.e("SDKConfigManager", "no settings in " + CONFIG_FILE + ": " + e);
                config = new JSONObject();
            }
        }
        return config;
    }

    /**
     * Adds the object's keys to the settings; they win over the file's.
     */
    public static synchronized void setExternalObject(JSONObject object) {
        if (object == null) {
            return;
        }
        try {
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                external.put(key, object.get(key));
            }
        } catch (Exception e) {
            LogUtil.e("SDKConfigManager", "setExternalObject: " + e);
        }
    }

    public static void setJodoChannel(String channel) {
        jodoChannel = channel;
    }

    private static synchronized Object get(String key, Context context) {
        Object value = external.opt(key);
        return value != null ? value : config(context).opt(key);
    }

    /**
     * "" when the key is not set.
     */
    public String getStringConfig(String key, Context context) {
        Object value = get(key, context);
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    public boolean getBooleanConfig(String key, boolean defaultValue, Context context) {
        Object value = get(key, context);
        return value == null ? defaultValue : "true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString());
    }

    /**
     * Read from the channel's extendInfo alone.
     */
    public boolean getExternBooleanConfig(String key, Context context, boolean defaultValue) {
        synchronized (SDKConfigManager.class) {
            return external.has(key) ? external.optBoolean(key, defaultValue) : defaultValue;
        }
    }

    /**
     * The APK's channel when it names one, else the "distributor" setting.
     */
    public String getFinalDistributor(Context context) {
        return !StringUtil.isBlank(jodoChannel) ? jodoChannel : getStringConfig("distributor", context);
    }

    public boolean enableAF(Context context) {
        return !StringUtil.isBlank(getStringConfig("appsflyer_dev_key", context));
    }

    public boolean enableFB(Context context) {
        return !StringUtil.isBlank(getStringConfig("facebook_appid", context));
    }

    public boolean enableFirebase(Context context) {
        return getBooleanConfig("enable_firebase", false, context);
    }
}
