/*
 * Stand-in for the push SDK client. init registers the device and answers the callback, posted
 * to the main looper: with a blank gameId or puid it fails (code 1); otherwise it succeeds with a
 * token = SHA-256 hex of "<packageName>|<gameId>|<puid>" (stable for the same arguments).
 * setAlias records the alias. bindAccounts binds accounts (type code to id) to the registered
 * device, answered on the main looper: it fails with code 2 before a successful init, with code 1
 * for no accounts or a blank id. Test hooks: getToken(), getGameId(), getPuid(), getAlias(),
 * aliases (every alias set), getAccounts() (bound accounts), isDebugLogEnabled(), resetStandIn().
 */
package com.jodo.push.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class JodoPushClient {
    public static final int ERROR_INVALID_ARGUMENT = 1;
    public static final int ERROR_NOT_INITIALIZED = 2;

    private static volatile boolean debugLog;
    private static volatile String gameId;
    private static volatile String puid;
    private static volatile String token;

    /** Test hook: every alias set, in order. */
    public static final List<String> aliases = Collections.synchronizedList(new ArrayList<String>());
    private static final Map<Integer, String> accounts = new ConcurrentHashMap<>();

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
        post(answer);
    }

    private static void post(Runnable answer) {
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

    public static void bindAccounts(Map<Integer, String> bind, final JodoOperateCallback callback) {
        JodoPushError error = null;
        if (token == null) {
            error = new JodoPushError(ERROR_NOT_INITIALIZED, "push is not initialized");
        } else if (bind == null || bind.isEmpty()) {
            error = new JodoPushError(ERROR_INVALID_ARGUMENT, "no accounts");
        } else {
            for (String id : bind.values()) {
                if (isBlank(id)) {
                    error = new JodoPushError(ERROR_INVALID_ARGUMENT, "account id is empty");
                }
            }
        }
        if (error == null) {
            accounts.putAll(bind);
        }
        final JodoPushError e = error;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (e == null) {
                    callback.onSuccess();
                } else {
                    callback.onFail(e);
                }
            }
        });
    }

    /** Test hook: the accounts bound so far, by type code. */
    public static Map<Integer, String> getAccounts() {
        return new HashMap<>(accounts);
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
        accounts.clear();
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
