package com.branelin.sdk.base;

import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.routers.ServeStateRequest;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.WebUtil;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Asks the server for the game's serving state (origin serveState) at once and then every
 * period. When the server reports a stop ("stop": true, with "title", "content" and "url" of the
 * notice), the listener hears it once, on the main thread, and the polling ends. A failed ask is
 * logged and asked again at the next period.
 */
public class ServeStateTaskLooper extends BaseTaskLooper {
    private ServeStateListener listener;

    public ServeStateTaskLooper(int periodSeconds) {
        super(periodSeconds);
    }

    public void setListener(ServeStateListener listener) {
        this.listener = listener;
    }

    @Override
    void fetch() {
        try {
            JSONObject body = new JSONObject();
            body.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(body);
            Response<SDKServerRespone> response = UrlManager.getOriginRetrofit().create(ServeStateRequest.class)
                    .serveState(HeaderManager.getInstance().getHeadersMap(), body.toString()).execute();
            if (!response.isSuccessful() || response.body() == null || !SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                LogUtil.e("ServeState---fetch failed: " + (response.body() == null ? response.code() : response.body()));
                return;
            }
            JSONObject data = new JSONObject(response.body().getData());
            if (!data.optBoolean("stop")) {
                return;
            }
            final ServeInfo info = new ServeInfo(data.optString("title"), data.optString("content"), data.optString("url"));
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (!isLooping()) {
                        return;
                    }
                    endLoop();
                    if (listener != null) {
                        listener.serverStop(info);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e("ServeState---fetch error: " + e);
        }
    }

    public interface ServeStateListener {
        void serverStop(ServeInfo info);
    }

    /**
     * The stop notice: its title, its text and a link for more (may be blank).
     */
    public static class ServeInfo {
        private final String title;
        private final String content;
        private final String url;

        public ServeInfo(String title, String content, String url) {
            this.title = title;
            this.content = content;
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
