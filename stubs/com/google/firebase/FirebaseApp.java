/*
 * Stand-in for the Firebase default app: initializeApp records the context once and returns the
 * same app afterwards. Test hooks: isInitialized(), resetStandIn().
 */
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static volatile FirebaseApp defaultApp;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            Context app = context.getApplicationContext();
            defaultApp = new FirebaseApp(app != null ? app : context);
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return context;
    }

    public static boolean isInitialized() {
        return defaultApp != null;
    }

    public static synchronized void resetStandIn() {
        defaultApp = null;
    }
}
