/*
 * Stand-in for ByteDance AppLog: records in memory what it is given; nothing is sent.
 * Test hooks: events (every event, including the game helpers' ones, in order), getInitConfig(),
 * isEncryptAndCompress(), getUserUniqueID(), resetStandIn().
 */
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppLog {

    /** One recorded event: its name and a copy of its parameters. */
    public static final class Event {
        public final String name;
        public final JSONObject params;

        public Event(String name, JSONObject params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    /** Test hook: every event received, in order. */
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    private static volatile InitConfig initConfig;
    private static volatile boolean encryptAndCompress;
    private static volatile String userUniqueId;

    private AppLog() {
    }

    public static void init(Context context, InitConfig config) {
        initConfig = config;
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static void onEventV3(String event, JSONObject params) {
        JSONObject copy;
        try {
            copy = params == null ? new JSONObject() : new JSONObject(params.toString());
        } catch (Exception e) {
            copy = new JSONObject();
        }
        events.add(new Event(event, copy));
    }

    public static InitConfig getInitConfig() {
        return initConfig;
    }

    public static boolean isEncryptAndCompress() {
        return encryptAndCompress;
    }

    public static String getUserUniqueID() {
        return userUniqueId;
    }

    public static void resetStandIn() {
        initConfig = null;
        encryptAndCompress = false;
        userUniqueId = null;
        events.clear();
    }
}
