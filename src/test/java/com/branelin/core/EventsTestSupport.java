package com.branelin.core;

import com.branelin.standin.BackendStandIn;

import org.json.JSONObject;

/**
 * Reads what the SDK's analytics (JMData) uploaded to the backend stand-in.
 */
final class EventsTestSupport {
    private EventsTestSupport() {
    }

    /** The body of the last upload of the event, or null. */
    static JSONObject uploaded(BackendStandIn backend, String event) {
        for (int i = backend.requests.size() - 1; i >= 0; i--) {
            BackendStandIn.Request r = backend.requests.get(i);
            if (r.path.equals("origin/events") && event.equals(r.body.optString("event"))) {
                return r.body;
            }
        }
        return null;
    }
}
