/*
 * Stand-in for Firebase Remote Config. The "server" is the static map a test fills with
 * setServerValues(...). fetchAndActivate() copies it into the active values and returns a Task
 * that completes successfully with true when the active values changed or were never activated
 * before (so the first call gives true), false otherwise. Test hooks: setServerValues(map),
 * getActiveValues(), resetStandIn(). Needs FirebaseApp.initializeApp first, as the callers do.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private static final Map<String, String> SERVER_VALUES = new HashMap<>();

    private Map<String, String> active;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (!FirebaseApp.isInitialized()) {
            throw new IllegalStateException("Default FirebaseApp is not initialized.");
        }
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Boolean> fetchAndActivate() {
        boolean changed;
        synchronized (FirebaseRemoteConfig.class) {
            Map<String, String> fetched = new HashMap<>(SERVER_VALUES);
            changed = active == null || !active.equals(fetched);
            active = fetched;
        }
        return Task.forResult(changed);
    }

    public static synchronized void setServerValues(Map<String, String> values) {
        SERVER_VALUES.clear();
        if (values != null) {
            SERVER_VALUES.putAll(values);
        }
    }

    public static synchronized Map<String, String> getActiveValues() {
        return instance == null || instance.active == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(instance.active));
    }

    public static synchronized void resetStandIn() {
        SERVER_VALUES.clear();
        instance = null;
    }
}
