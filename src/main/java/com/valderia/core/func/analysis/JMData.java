package com.valderia.core.func.analysis;

import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The SDK's own analytics. Each event is uploaded, with the global params and the time online so
 * far, to POST events on the origin host, one at a time and in order, on a background thread.
 */
public class JMData {

    public interface EventUploadRequest {
        @POST("events")
        Call<SDKServerRespone> upload(@HeaderMap Map<String, String> headers, @Body String params);
    }

    private static final Map<String, Object> globalParams = new HashMap<>();
    private static final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "JMData");
        t.setDaemon(true);
        return t;
    });
    private static volatile boolean logDetailEvent;
    /** When the game last came to the front, or -1 while it is in the background. */
    private static long resumedAt = -1;
    private static long onlineMs;

    public static void enableLogDetailEvent(boolean enable) {
        logDetailEvent = enable;
    }

    /**
     * Adds the params to those sent with every event; a later value replaces an earlier one.
     */
    public static void setGlobalParams(Map params) {
        if (params == null) {
            return;
        }
        synchronized (globalParams) {
            globalParams.putAll(params);
        }
    }

    public static void onEvent(String eventName, Map params) {
        upload(eventName, params, false);
    }

    public static void onDetailEvent(String eventName, Map params) {
        upload(eventName, params, true);
    }

    public static synchronized void onResume() {
        if (resumedAt < 0) {
            resumedAt = System.currentTimeMillis();
        }
    }

    public static synchronized void onPause() {
        if (resumedAt >= 0) {
            onlineMs += System.currentTimeMillis() - resumedAt;
            resumedAt = -1;
        }
    }

    /**
     * Seconds the game has been in the front since the process started.
     */
    public static synchronized long getOnlineTime() {
        long ms = onlineMs;
        if (resumedAt >= 0) {
            ms += System.currentTimeMillis() - resumedAt;
        }
        return ms / 1000;
    }

    private static void upload(String eventName, Map params, boolean detail) {
        final JSONObject body = new JSONObject();
        final Map<String, String> headers = HeaderManager.getInstance().getHeadersMap();
        try {
            body.put("event", eventName);
            body.put("detail", detail);
            body.put("params", params == null ? new JSONObject() : new JSONObject(params));
            synchronized (globalParams) {
                body.put("global", new JSONObject(globalParams));
            }
            body.put("online_time", getOnlineTime());
            body.put("time", System.currentTimeMillis());
            body.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(body);
        } catch (Exception e) {
            LogUtil.e("JMData", "event " + eventName + " not sent: " + e);
            return;
        }
        if (logDetailEvent) {
            LogUtil.i("JMData", "event:" + body);
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response<SDKServerRespone> response = UrlManager.getOriginRetrofit().create(EventUploadRequest.class)
                            .upload(headers, body.toString()).execute();
                    if (!response.isSuccessful() || response.body() == null || response.body().getState() == null
                            || response.body().getState().getCode() != 0) {
                        LogUtil.e("JMData", "upload of " + body.optString("event") + " failed: " + response.code() + " " + response.body());
                    }
                } catch (Exception e) {
                    LogUtil.e("JMData", "upload of " + body.optString("event") + " failed: " + e);
                }
            }
        });
    }
}
