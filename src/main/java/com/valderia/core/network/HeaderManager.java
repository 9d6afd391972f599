package com.valderia.core.network;

import android.content.Context;

import com.valderia.core.utils.device.Puid;

import java.util.HashMap;
import java.util.Map;

/**
 * The headers every request to the SDK's server carries: game-id, package-name, device-id, system,
 * and the session headers once logged in.
 */
public class HeaderManager {
    private static final HeaderManager instance = new HeaderManager();
    private final Map<String, String> headers = new HashMap<>();

    public static HeaderManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context, String gameId) {
        putHeader("game-id", gameId);
        putHeader("package-name", context.getPackageName());
        putHeader("device-id", Puid.getPuid(context));
        putHeader("system", "android");
    }

    /**
     * A null value removes the header.
     */
    public synchronized void putHeader(String key, String value) {
        if (value == null) {
            headers.remove(key);
        } else {
            headers.put(key, value);
        }
    }

    /**
     * A copy, so a request keeps the headers of the moment it was made.
     */
    public synchronized Map<String, String> getHeadersMap() {
        return new HashMap<>(headers);
    }
}
