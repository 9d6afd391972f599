package com.branelin.sdk.base;

import android.content.Context;

import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.routers.FetchUnreadMessageRequest;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.WebUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import retrofit2.Response;

/**
 * Asks the customer service for the logged-in account's tickets with unread replies
 * (/api/tickets/uncomplete on the customer host) at once and then every period, and hands the
 * answer (ticket id to unread count) to the callback on the main thread: onUnreadMessageUpdate
 * when there are some, onUnreadMessageNull when there are none. A failed ask is logged and
 * asked again at the next period.
 */
public class UnreadMessageTaskLooper extends BaseTaskLooper {
    private UnreadMessageCallback unreadMessageCallback;

    public UnreadMessageTaskLooper(int periodSeconds) {
        super(periodSeconds);
    }

    public void setUnreadMessageCallback(UnreadMessageCallback unreadMessageCallback) {
        this.unreadMessageCallback = unreadMessageCallback;
    }

    @Override
    void fetch() {
        try {
            Context context = ApplicationContextHolder.get();
            Map<String, String> headers = HeaderManager.getInstance().getHeadersMap();
            JSONObject body = new JSONObject();
            body.put("account_id", headers.get("game-account-id"));
            body.put("puid", Puid.getPuid(context));
            body.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(body);
            Response<SDKServerRespone> response = UrlManager.getCustomerRetrofit().create(FetchUnreadMessageRequest.class)
                    .fetchUnreadMessage(headers, body.toString()).execute();
            if (!response.isSuccessful() || response.body() == null || !SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                LogUtil.e("UnreadMessage---fetch failed: " + (response.body() == null ? response.code() : response.body()));
                return;
            }
            final Map<String, Integer> unread = new HashMap<>();
            String data = response.body().getData();
            JSONObject tickets = data == null || data.equals("null") ? new JSONObject() : new JSONObject(data);
            Iterator<String> keys = tickets.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                int count = tickets.optInt(key);
                if (count > 0) {
                    unread.put(key, count);
                }
            }
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    UnreadMessageCallback callback = unreadMessageCallback;
                    if (callback == null || !isLooping()) {
                        return;
                    }
                    if (unread.isEmpty()) {
                        callback.onUnreadMessageNull();
                    } else {
                        callback.onUnreadMessageUpdate(unread);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e("UnreadMessage---fetch error: " + e);
        }
    }

    public interface UnreadMessageCallback {
        void onUnreadMessageUpdate(Map<String, Integer> newMessageMap);

        void onUnreadMessageNull();
    }
}
