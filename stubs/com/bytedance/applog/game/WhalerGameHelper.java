/*
 * Stand-in for ByteDance AppLog ad reports: each report is recorded in AppLog.events under the
 * stand-in names "ad_show" and "ad_show_end"; the custom parameters are merged into the JSON.
 */
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class WhalerGameHelper {
    private WhalerGameHelper() {
    }

    public static void adShow(String adUnitId, String mediationType, String adSource, HashMap<String, ?> customParams) {
        AppLog.onEventV3("ad_show", params(adUnitId, mediationType, adSource, null, customParams));
    }

    public static void adShowEnd(String adUnitId, String mediationType, String adSource, String networkAdUnitId,
                                 HashMap<String, ?> customParams) {
        AppLog.onEventV3("ad_show_end", params(adUnitId, mediationType, adSource, networkAdUnitId, customParams));
    }

    private static JSONObject params(String adUnitId, String mediationType, String adSource, String networkAdUnitId,
                                     Map<String, ?> custom) {
        JSONObject p = new JSONObject();
        try {
            if (custom != null) {
                for (Map.Entry<String, ?> e : custom.entrySet()) {
                    p.put(String.valueOf(e.getKey()), JSONObject.wrap(e.getValue()));
                }
            }
            p.put("ad_unit_id", adUnitId);
            p.put("mediation_type", mediationType);
            p.put("ad_source", adSource);
            if (networkAdUnitId != null) {
                p.put("network_ad_unit_id", networkAdUnitId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return p;
    }
}
