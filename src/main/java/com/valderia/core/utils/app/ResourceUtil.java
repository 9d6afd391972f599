package com.valderia.core.utils.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Looks resources up by type and name in the context's own package (there is no R class).
 * com.valderia.ui.utils.ResUtil delegates its lookups here.
 */
public class ResourceUtil {

    /**
     * Returns the id of the resource of this type ("id", "layout", "string", "drawable", ...) and
     * name, or 0 when there is none.
     */
    public static int getIdByReflection(Context context, String type, String name) {
        if (context == null || name == null || name.length() == 0) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceViewID(Context context, String name) {
        return getIdByReflection(context, "id", name);
    }

    public static int getResourceDrawable(Context context, String name) {
        return getIdByReflection(context, "drawable", name);
    }

    /**
     * Inflates the named layout; the view is attached to root when root is not null (and root is
     * then returned). Returns null when no such layout exists.
     */
    public static View getResourceView(Context context, String layoutName, ViewGroup root) {
        int layoutId = getIdByReflection(context, "layout", layoutName);
        if (layoutId == 0) {
            return null;
        }
        return LayoutInflater.from(context).inflate(layoutId, root);
    }

    /**
     * Returns the named string, or the name itself when there is no such string.
     */
    public static String getResourceString(Context context, String name) {
        return getResourceString(context, name, name);
    }

    /**
     * Returns the named string, or defaultValue when there is no such string.
     */
    public static String getResourceString(Context context, String name, String defaultValue) {
        int stringId = getIdByReflection(context, "string", name);
        if (stringId == 0) {
            return defaultValue;
        }
        return context.getString(stringId);
    }

    /**
     * Returns the named string formatted with formatArgs, or defaultValue (not formatted) when
     * there is no such string.
     */
    public static String getResourceString(Context context, String name, String defaultValue, Object[] formatArgs) {
        int stringId = getIdByReflection(context, "string", name);
        if (stringId == 0) {
            return defaultValue;
        }
        return context.getString(stringId, formatArgs);
    }
}
