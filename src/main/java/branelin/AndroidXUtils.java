package branelin;

import android.app.Application;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Finds the running Application without anyone having to register it. Only the lookup method is
 * kept, never the Application itself, so a new Application (a new process, or a new test) is
 * always the one returned.
 */
public class AndroidXUtils {
    private static final String TAG = "AndroidXUtils";

    private static volatile Method currentApplicationMethod;
    private static volatile Method initialApplicationMethod;

    /**
     * Asks android.app.ActivityThread.currentApplication() first, then
     * android.app.AppGlobals.getInitialApplication(). Returns null when neither knows one (for
     * example before the process has bound its Application).
     */
    public static Application getCurrApplication() {
        try {
            Method method = currentApplicationMethod;
            if (method == null) {
                method = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
                currentApplicationMethod = method;
            }
            Application application = (Application) method.invoke(null);
            if (application != null) {
                return application;
            }
        } catch (Throwable e) {
            Log.w(TAG, "ActivityThread.currentApplication failed: " + e);
        }
        try {
            Method method = initialApplicationMethod;
            if (method == null) {
                method = Class.forName("android.app.AppGlobals").getMethod("getInitialApplication");
                initialApplicationMethod = method;
            }
            return (Application) method.invoke(null);
        } catch (Throwable e) {
            Log.w(TAG, "AppGlobals.getInitialApplication failed: " + e);
        }
        return null;
    }
}
