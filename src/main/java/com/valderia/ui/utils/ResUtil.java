/*
 * Looks up resource ids by type and name through ResourceUtil.getIdByReflection, with one thin
 * wrapper per resource type. It also reads an ImageView's background resource id by reflection on
 * the view's fields.
 */
package com.valderia.ui.utils;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.valderia.core.utils.app.ResourceUtil;

import java.lang.reflect.Field;

public class ResUtil {

    /**
     * These lookups use the context's own package and return 0 when no resource of that type and
     * name exists. The work is done by ResourceUtil.getIdByReflection.
     */
    public static int getArrayId(Context context, String name) {
        return ResourceUtil.getIdByReflection(context, "array", name);
    }

    public static int getColorId(Context context, String name) {
        return ResourceUtil.getIdByReflection(context, "color", name);
    }

    public static int getDimensId(Context context, String name) {
        return ResourceUtil.getIdByReflection(context, "dimen", name);
    }

    public static int getDrawableId(Context context, String name) {
        return ResourceUtil.getIdByReflection(context, "drawable", name);
    }

    public static int getId(Context context, String name) {
        return ResourceUtil.getIdByReflection(context, "id", name);
    }

    public static int getLayoutId(Context context, String name) {
        return ResourceUtil.getIdByReflection(context, "layout", name);
    }

    public static int getStringId(Context context, String name) {
        return ResourceUtil.getIdByReflection(context, "string", name);
    }

    public static int getStyleId(Context context, String name) {
        return ResourceUtil.getIdByReflection(context, "style", name);
    }

    /**
     * Scans only the fields declared directly on the view's runtime class. The helper field is
     * found only when that exact class declares it, and otherwise the method returns 0.
     */
    public static int getV7ImageResourceId(ImageView imageView) {
        Field[] fields = imageView.getClass().getDeclaredFields();
        int resId = 0;
        for (Field field : fields) {
            if (field.getName().equals("mBackgroundTintHelper")) {
                // setAccessible lets the non-public field be read. The inner loop then reads the
                // helper's int field that holds the background resource id.
                field.setAccessible(true);
                try {
                    Object obj = field.get(imageView);// mBackgroundTintHelper的值
                    Field[] fields2 = obj.getClass().getDeclaredFields();// mBackgroundTintHelper的成员
                    for (Field field2 : fields2) {
                        if (field2.getName().equals("mBackgroundResId")) {
                            field2.setAccessible(true);
                            resId = field2.getInt(obj);// mBackgroundResId的值就是我们需要的background资源id
                            Log.d("1111", "Image ResourceId:" + resId);
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return resId;
    }
}
