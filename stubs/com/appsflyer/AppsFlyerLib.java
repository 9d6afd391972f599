/*
 * Stand-in for the AppsFlyer SDK: records what it is given; nothing is sent.
 *  - settings (debug log, customer user id, android id, out-of-store, min session gap) are kept
 *    and readable through getters;
 *  - getAppsFlyerUID returns a stable id made once ("<millis>-<random>") and kept in the app's
 *    SharedPreferences when a Context can provide them;
 *  - init(devKey, listener, ctx) then start(ctx): a blank dev key is reported through
 *    onConversionDataFail; otherwise the listener gets onConversionDataSuccess with a fresh
 *    mutable copy of the conversion data a test set with setConversionData(...) (empty by
 *    default) plus "is_first_launch" (true on the first start since the last resetStandIn());
 *    when a test set a deep link with setPendingDeepLink(...), the subscribed DeepLinkListener
 *    gets it (status FOUND) and it is cleared. Callbacks are posted to the main looper.
 *  - logEvent records into loggedEvents.
 * Test hooks: setConversionData, setPendingDeepLink, loggedEvents, getStartCount, resetStandIn.
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppsFlyerLib {

    /** One recorded logEvent call. */
    public static final class LoggedEvent {
        public final String name;
        public final Map<String, Object> values;

        LoggedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }

    /** Test hook: every logEvent call, in order (values copied). */
    public static final List<LoggedEvent> loggedEvents = Collections.synchronizedList(new ArrayList<LoggedEvent>());

    private static final String PREFS = "standin_appsflyer";
    private static final String PREF_UID = "uid";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private static final Map<String, Object> conversionData = new HashMap<>();
    private static DeepLink pendingDeepLink;
    private static int startCount;

    private boolean debugLog;
    private String customerUserId;
    private boolean collectAndroidId;
    private String androidIdData;
    private String outOfStore;
    private int minTimeBetweenSessions;
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private DeepLinkListener deepLinkListener;
    private String uid;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- test hooks

    public static synchronized void setConversionData(Map<String, ?> data) {
        conversionData.clear();
        if (data != null) {
            conversionData.putAll(data);
        }
    }

    public static synchronized void setPendingDeepLink(DeepLink deepLink) {
        pendingDeepLink = deepLink;
    }

    public static synchronized int getStartCount() {
        return startCount;
    }

    public static void resetStandIn() {
        synchronized (AppsFlyerLib.class) {
            conversionData.clear();
            pendingDeepLink = null;
            startCount = 0;
        }
        synchronized (INSTANCE) {
            INSTANCE.debugLog = false;
            INSTANCE.customerUserId = null;
            INSTANCE.collectAndroidId = false;
            INSTANCE.androidIdData = null;
            INSTANCE.outOfStore = null;
            INSTANCE.minTimeBetweenSessions = 0;
            INSTANCE.devKey = null;
            INSTANCE.conversionListener = null;
            INSTANCE.deepLinkListener = null;
        }
        loggedEvents.clear();
    }

    // ---------------------------------------------------------------- settings

    public synchronized void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public synchronized void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public synchronized void setCollectAndroidID(boolean collect) {
        collectAndroidId = collect;
    }

    public synchronized void setAndroidIdData(String androidId) {
        androidIdData = androidId;
    }

    public synchronized void setOutOfStore(String store) {
        outOfStore = store;
    }

    public synchronized void setMinTimeBetweenSessions(int seconds) {
        minTimeBetweenSessions = seconds;
    }

    public synchronized void subscribeForDeepLink(DeepLinkListener listener) {
        deepLinkListener = listener;
    }

    public synchronized boolean isDebugLog() {
        return debugLog;
    }

    public synchronized String getCustomerUserId() {
        return customerUserId;
    }

    public synchronized boolean isCollectAndroidID() {
        return collectAndroidId;
    }

    public synchronized String getAndroidIdData() {
        return androidIdData;
    }

    public synchronized String getOutOfStore() {
        return outOfStore;
    }

    public synchronized int getMinTimeBetweenSessions() {
        return minTimeBetweenSessions;
    }

    public synchronized String getDevKey() {
        return devKey;
    }

    // ---------------------------------------------------------------- flow

    public synchronized String getAppsFlyerUID(Context context) {
        if (uid != null) {
            return uid;
        }
        SharedPreferences prefs = null;
        try {
            prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        } catch (RuntimeException e) {
            prefs = null;
        }
        String stored = prefs == null ? null : prefs.getString(PREF_UID, null);
        if (stored == null) {
            long r = new SecureRandom().nextLong() & Long.MAX_VALUE;
            stored = System.currentTimeMillis() + "-" + r;
            if (prefs != null) {
                prefs.edit().putString(PREF_UID, stored).apply();
            }
        }
        uid = stored;
        return uid;
    }

    public synchronized AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        return this;
    }

    public void start(Context context) {
        final AppsFlyerConversionListener listener;
        final DeepLinkListener dlListener;
        final String key;
        synchronized (this) {
            listener = conversionListener;
            dlListener = deepLinkListener;
            key = devKey;
        }
        if (key == null || key.trim().isEmpty()) {
            if (listener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConversionDataFail("dev key is missing; call init with a dev key first");
                    }
                });
            }
            return;
        }
        final Map<String, Object> data;
        final DeepLink link;
        synchronized (AppsFlyerLib.class) {
            startCount++;
            data = new HashMap<>(conversionData);
            data.put("is_first_launch", startCount == 1);
            link = pendingDeepLink;
            pendingDeepLink = null;
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onConversionDataSuccess(data);
                }
            });
        }
        if (link != null && dlListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    dlListener.onDeepLinking(new DeepLinkResult(link, DeepLinkResult.Status.FOUND));
                }
            });
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> copy = eventValues == null ? new HashMap<String, Object>() : new HashMap<>(eventValues);
        loggedEvents.add(new LoggedEvent(eventName, Collections.unmodifiableMap(copy)));
    }

    private static void post(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            r.run();
        } else {
            new Handler(main).post(r);
        }
    }
}
