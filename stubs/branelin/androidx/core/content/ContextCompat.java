/*
 * Stand-in for the shaded AndroidX core ContextCompat (androidx.core is not in the local
 * repository): only checkSelfPermission, answered by the framework's own permission check.
 */
package branelin.androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission must be non-null");
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
