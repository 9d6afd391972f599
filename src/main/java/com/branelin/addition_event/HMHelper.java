package com.branelin.addition_event;

import android.content.Context;

import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Sends events to the marketing ("HM") backend (origin host, hm/log). Its answers may carry the
 * player's web-to-app data ("w2a_data") and ad data ("adv_data"), which are kept and read back
 * by getW2AData and hmAdvDataRead.
 */
public class HMHelper {
    private static final String KEY_W2A = "hm_w2a_data";
    private static final String KEY_ADV = "hm_adv_data";

    private static final HMHelper instance = new HMHelper();

    public interface OnUploadListener {
        void onComplete();
    }

    interface HmLogRequest {
        @POST("hm/log")
        Call<SDKServerRespone> log(@HeaderMap Map<String, String> headers, @Body String body);
    }

    public static HMHelper getInstance() {
        return instance;
    }

    /**
     * The web-to-app data, "" when there is none.
     */
    public String getW2AData() {
        Context context = ApplicationContextHolder.get();
        return context == null ? "" : PreferencesUtil.getString(context, KEY_W2A, "");
    }

    /**
     * The stored ad data (JSON text, "" when there is none).
     */
    public String hmAdvDataRead() {
        Context context = ApplicationContextHolder.get();
        return context == null ? "" : PreferencesUtil.getString(context, KEY_ADV, "");
    }

    /**
     * The ad data as JSON; never null (empty when there is none or it is unreadable).
     */
    public JSONObject getAdvDataJson(String advData) {
        if (StringUtil.isBlank(advData)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(advData);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public void logHm(Context context, String eventName, Map params) {
        logHm(context, eventName, params, null);
    }

    /**
     * The listener hears, on the main thread, when the upload has ended (sent or not).
     */
    @SuppressWarnings("unchecked")
    public void logHm(final Context context, final String eventName, Map params, final OnUploadListener listener) {
        String body;
        try {
            JSONObject data = new JSONObject();
            data.put("event_name", eventName);
            data.put("params", new JSONObject(params == null ? new HashMap() : params));
            data.put("w2a_data", getW2AData());
            data.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(data);
            body = data.toString();
        } catch (Exception e) {
            LogUtil.e("HMHelper", "logHm " + eventName + ": " + e);
            complete(listener);
            return;
        }
        SDKRetrofitHelper.getInstance().retryEnqueue(UrlManager.getOriginRetrofit().create(HmLogRequest.class)
                .log(HeaderManager.getInstance().getHeadersMap(), body), new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {
            @Override
            public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int tryOutTimes) {
            }

            @Override
            public long onRetryDelay(int tryOutTimes) {
                return 2000;
            }

            @Override
            public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                LogUtil.e("HMHelper", "logHm " + eventName + " failed: " + t);
                complete(listener);
            }

            @Override
            public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
                if (response.isSuccessful() && response.body() != null && SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                    keep(context, response.body().getData());
                } else {
                    LogUtil.e("HMHelper", "logHm " + eventName + " refused: " + (response.body() == null ? response.code() : response.body()));
                }
                complete(listener);
            }
        }, 2);
    }

    private void keep(Context context, String data) {
        Context ctx = context != null ? context : ApplicationContextHolder.get();
        if (ctx == null || StringUtil.isBlank(data)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            if (!StringUtil.isBlank(json.optString("w2a_data"))) {
                PreferencesUtil.putString(ctx, KEY_W2A, json.optString("w2a_data"));
            }
            JSONObject adv = json.optJSONObject("adv_data");
            if (adv != null && adv.length() > 0) {
                PreferencesUtil.putString(ctx, KEY_ADV, adv.toString());
            }
        } catch (Exception e) {
            LogUtil.e("HMHelper", "unreadable answer: " + e);
        }
    }

    private static void complete(final OnUploadListener listener) {
        if (listener == null) {
            return;
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onComplete();
            }
        });
    }
}
