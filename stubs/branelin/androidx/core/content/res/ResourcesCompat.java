/*
 * Stand-in for the shaded AndroidX core ResourcesCompat (androidx.core is not in the local
 * repository): only getDrawable, answered by the framework's Resources.getDrawable.
 */
package branelin.androidx.core.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ResourcesCompat {

    private ResourcesCompat() {
    }

    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        return res.getDrawable(id, theme);
    }
}
