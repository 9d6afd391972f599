package com.valderia.core.utils.io;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

/**
 * SharedPreferences helpers. The forms without a file name use one default file; the forms with
 * one are (context, fileName, key, value or default). Writes are applied asynchronously, except
 * putBoolean(context, fileName, key, value), which commits and returns the result.
 */
public class PreferencesUtil {
    private static final String DEFAULT_FILE = "sdk_common_prefs";

    private static SharedPreferences prefs(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs(Context context) {
        return prefs(context, DEFAULT_FILE);
    }

    // ---- String ----

    /**
     * Returns "" when the key is not set.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    // ---- boolean ----

    /**
     * Returns false when the key is not set.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
        return prefs(context, fileName).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Commits at once; returns whether the value was written.
     */
    public static boolean putBoolean(Context context, String fileName, String key, boolean value) {
        return prefs(context, fileName).edit().putBoolean(key, value).commit();
    }

    // ---- int ----

    /**
     * Returns 0 when the key is not set.
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static int getInt(Context context, String fileName, String key, int defValue) {
        return prefs(context, fileName).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putInt(Context context, String fileName, String key, int value) {
        prefs(context, fileName).edit().putInt(key, value).apply();
    }

    /**
     * Writes all entries in one edit.
     */
    public static void putInts(Context context, Map<String, Integer> values) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<String, Integer> entry : values.entrySet()) {
            if (entry.getValue() != null) {
                editor.putInt(entry.getKey(), entry.getValue());
            }
        }
        editor.apply();
    }

    // ---- long ----

    /**
     * Returns -1 when the key is not set: callers test == -1 (or &lt; 0) for "never stored".
     */
    public static long getLong(Context context, String key) {
        return getLong(context, key, -1L);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static long getLong(Context context, String fileName, String key, long defValue) {
        return prefs(context, fileName).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putLong(Context context, String fileName, String key, long value) {
        prefs(context, fileName).edit().putLong(key, value).apply();
    }

    // ---- keys ----

    public static boolean containsKey(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static void removeKey(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /**
     * Removes all keys in one edit.
     */
    public static void removeKeys(Context context, List<String> keys) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
