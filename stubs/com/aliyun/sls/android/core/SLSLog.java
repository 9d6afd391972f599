/* Stand-in for the Aliyun SLS log-level switch: records the level. Test hook: getLevel(). */
package com.aliyun.sls.android.core;

public final class SLSLog {
    private static volatile int level = -1;

    private SLSLog() {
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    /** Test hook: the last level set, or -1 when never set. */
    public static int getLevel() {
        return level;
    }
}
