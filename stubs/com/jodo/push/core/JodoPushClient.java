/*
 * Stand-in for the push SDK client. init registers the device and answers the callback, posted
 * to the main looper: with a blank gameId or puid it fails (code 1); otherwise it succeeds with a
 * token = SHA-256 hex of "<packageName>|<gameId>|<puid>" (stable for the same arguments).
 * setAlias records the alias. Test hooks: getToken(), getGameId(), getPuid(), getAlias(),
 * aliases (every alias set), isDebugLogEnabled(), resetStandIn().
 */
package com.jodo.push.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class JodoPushClient {
    public static final int ERROR_INVALID_ARGUMENT = 1;

    private static volatile boolean debugLog;
    private static volatile String gameId;
    private static volatile String puid;
    private static volatile String token;

    /** Test hook: every alias set, in order. */
    public static final List<String> aliases = Collections.synchronizedList(new ArrayList<String>());

    private JodoPushClient() {
    }

    public static void enableDebugLog(boolean enable) {
        debugLog = enable;
    }

    public static void init(Context context, String game, String devicePuid, final JodoInitCallback callback) {
        final Runnable answer;
        if (isBlank(game) || isBlank(devicePuid)) {
            final JodoPushError error = new JodoPushError(ERROR_INVALID_ARGUMENT,
                    isBlank(game) ? "gameId is empty" : "puid is empty");
            answer = new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFail(error);
                    }
                }
            };
        } else {
            String pkg = context == null ? "" : context.getPackageName();
            final String t = sha256Hex(pkg + "|" + game + "|" + devicePuid);
            gameId = game;
            puid = devicePuid;
            token = t;
            answer = new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(t);
                    }
                }
            };
        }
        Looper main = Looper.getMainLooper();
        if (main == null) {
            answer.run();
        } else {
            new Handler(main).post(answer);
        }
    }

    public static void setAlias(String alias) {
        aliases.add(alias);
    }

    public static String getAlias() {
        synchronized (aliases) {
            return aliases.isEmpty() ? null : aliases.get(aliases.size() - 1);
        }
    }

    public static String getToken() {
        return token;
    }

    public static String getGameId() {
        return gameId;
    }

    public static String getPuid() {
        return puid;
    }

    public static boolean isDebugLogEnabled() {
        return debugLog;
    }

    public static void resetStandIn() {
        debugLog = false;
        gameId = null;
        puid = null;
        token = null;
        aliases.clear();
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String sha256Hex(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
