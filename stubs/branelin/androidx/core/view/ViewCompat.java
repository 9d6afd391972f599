/*
 * Stand-in for the shaded AndroidX core ViewCompat (androidx.core is not in the local
 * repository): only isAttachedToWindow, answered by the framework's View.
 */
package branelin.androidx.core.view;

import android.view.View;

public final class ViewCompat {

    private ViewCompat() {
    }

    public static boolean isAttachedToWindow(View view) {
        return view.isAttachedToWindow();
    }
}
