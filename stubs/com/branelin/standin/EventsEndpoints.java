/*
 * The backend stand-in's analytics and attribution endpoints (area "events"):
 *  - origin/events: the SDK's own analytics upload (JMData); keeps every event per device and
 *    answers how many it holds for that device;
 *  - origin/attribute: domestic install attribution (SEAttributeSDK); the first request of a
 *    device fixes its install time and channel, later ones are answered from that record.
 */
package com.branelin.standin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventsEndpoints {
    /** Uploaded events by device-id header, in order of arrival. */
    public static final Map<String, List<JSONObject>> events = new HashMap<>();
    /** Attribution records by puid. */
    public static final Map<String, JSONObject> installs = new HashMap<>();

    static void register(BackendStandIn s) {
        s.on("origin/events", r -> {
            if (r.body.optString("event").isEmpty()) {
                throw new BackendStandIn.Fail(4001, "event name missing");
            }
            synchronized (events) {
                List<JSONObject> list = events.computeIfAbsent(String.valueOf(r.header("device-id")), k -> new ArrayList<>());
                list.add(r.body);
                return new JSONObject().put("received", list.size());
            }
        });
        s.on("origin/attribute", r -> {
            String puid = r.body.optString("puid");
            if (puid.isEmpty()) {
                throw new BackendStandIn.Fail(4002, "puid missing");
            }
            synchronized (installs) {
                JSONObject record = installs.get(puid);
                boolean first = record == null;
                if (first) {
                    record = new JSONObject()
                            .put("puid", puid)
                            .put("install_time", r.body.optLong("timestamp"))
                            .put("channel", r.body.optString("distributor"))
                            .put("imei", !r.body.optString("imei").isEmpty());
                    installs.put(puid, record);
                }
                return new JSONObject(record.toString()).put("new_install", first);
            }
        });
    }
}
