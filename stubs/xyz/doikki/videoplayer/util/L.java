/* Stand-in for the video player's log helper: logs to android.util.Log only while debug is on. */
package xyz.doikki.videoplayer.util;

import android.util.Log;

public final class L {
    private static final String TAG = "VideoPlayer";
    private static volatile boolean debug;

    private L() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
