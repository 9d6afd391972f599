/*
 * Stand-in for the Facebook SDK switches: records the debug flag and logging behaviours.
 * Test hooks: isDebugEnabled(), getLoggingBehaviors(), resetStandIn().
 */
package com.facebook;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class FacebookSdk {
    private static volatile boolean debugEnabled;
    private static final Set<LoggingBehavior> BEHAVIORS = Collections.synchronizedSet(EnumSet.noneOf(LoggingBehavior.class));

    private FacebookSdk() {
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        BEHAVIORS.add(behavior);
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static Set<LoggingBehavior> getLoggingBehaviors() {
        synchronized (BEHAVIORS) {
            EnumSet<LoggingBehavior> out = EnumSet.noneOf(LoggingBehavior.class);
            out.addAll(BEHAVIORS);
            return out;
        }
    }

    public static void resetStandIn() {
        debugEnabled = false;
        BEHAVIORS.clear();
    }
}
