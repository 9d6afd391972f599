/* Stand-in for the Facebook SDK logging categories (only the one the callers use). */
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
