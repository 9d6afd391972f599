package com.valderia.core.utils.text;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtil {

    /**
     * The top-level fields of a JSON object as strings (a nested object or array becomes its
     * JSON text, JSON null becomes "null"). An empty map for blank text or text that is not a
     * JSON object.
     */
    public static Map<String, String> parseKeyAndValueToMap(String json) {
        Map<String, String> map = new HashMap<String, String>();
        if (StringUtil.isBlank(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, String.valueOf(object.opt(key)));
            }
        } catch (Exception e) {
            map.clear();
        }
        return map;
    }
}
