package com.valderia.ads.campaign;

import android.content.Context;

import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valderia.ads.common.LManager;
import com.valderia.ads.jmopub.info.RandomUrlPicker;
import com.valderia.ads.jmopub.info.UrlStrategy;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinSDKCallback;
import com.valderia.core.config.info.BranelinSDKError;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.WebUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The SDK's own ad server, on the origin service: a placement's campaigns (ads/campaigns) and the
 * reports of what became of them (ads/report: preloaded, click and the adapter events). Requests
 * run one at a time on a background thread; answers come on the main thread.
 */
public class AdManager {

    public interface AdRequest {
        /** Body {placementId, puid, timestamp, sign}; data {campaigns:[CampaignInfo]}. */
        @POST("ads/campaigns")
        Call<SDKServerRespone> campaigns(@HeaderMap Map<String, String> headers, @Body String params);

        /** Body {event, placementId, campaignId, puid, timestamp, sign}. */
        @POST("ads/report")
        Call<SDKServerRespone> report(@HeaderMap Map<String, String> headers, @Body String params);
    }

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static Context context;

    private final UrlStrategy urlStrategy = new RandomUrlPicker();
    /** The campaign loaded and not shown yet. */
    private volatile CampaignInfo cachedCampaign;

    private AdManager() {
    }

    public static AdManager newInstance() {
        return new AdManager();
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static Context context() {
        return context != null ? context : ApplicationContextHolder.get();
    }

    /**
     * Asks the server for the placement's campaigns and answers the one the UrlStrategy picks.
     */
    public void loadCampaign(final String placementId, final BranelinSDKCallback<CampaignInfo> callback) {
        worker.execute(() -> {
            CampaignInfo picked = null;
            BranelinSDKError error = null;
            try {
                JSONObject body = new JSONObject();
                body.put("placementId", placementId);
                Response<SDKServerRespone> response = UrlManager.getOriginRetrofit().create(AdRequest.class)
                        .campaigns(HeaderManager.getInstance().getHeadersMap(), signed(body)).execute();
                SDKServerRespone respone = response.body();
                if (!response.isSuccessful() || respone == null || respone.getState() == null) {
                    error = BranelinSDKError.newBuilder(100009).setErrorDomain("SDKErrorDomainSDKClient")
                            .setClientMessage("ad server request failed: " + response.code()).build();
                } else if (respone.getState().getCode() != 0) {
                    error = BranelinSDKError.newBuilder(100008).setErrorDomain("SDKErrorDomainSDKServer")
                            .setDomainCode(respone.getState().getCode()).setDomainMessage(respone.getState().getMsg()).build();
                } else {
                    JSONArray array = new JSONObject(respone.getData()).optJSONArray("campaigns");
                    List<CampaignInfo> campaigns = array == null ? null : new Gson().<List<CampaignInfo>>fromJson(array.toString(),
                            new TypeToken<List<CampaignInfo>>() {
                            }.getType());
                    if (campaigns == null || campaigns.isEmpty()) {
                        error = BranelinSDKError.newBuilder(100011).setErrorDomain("SDKErrorDomainSDKServer")
                                .setDomainMessage("no campaign for placement " + placementId).build();
                    } else {
                        String campaignId = urlStrategy.pickUrl(campaigns);
                        for (CampaignInfo campaign : campaigns) {
                            if (campaign.getCampaignId() != null && campaign.getCampaignId().equals(campaignId)) {
                                picked = campaign;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LManager.elog("AdManager---loadCampaign error:" + e);
                error = BranelinSDKError.newBuilder(100010).setErrorDomain("SDKErrorDomainSDKClient")
                        .setClientMessage(String.valueOf(e)).setException(e).build();
            }
            final CampaignInfo result = picked;
            final BranelinSDKError failure = error != null || picked != null ? error
                    : BranelinSDKError.newBuilder(100011).setErrorDomain("SDKErrorDomainSDKServer")
                    .setDomainMessage("picked campaign missing").build();
            ThreadUtil.runOnMainThread(() -> {
                if (failure != null) {
                    callback.failure(failure);
                } else {
                    callback.success(result);
                }
            });
        });
    }

    /** Keeps the loaded campaign until it is shown (RewardVideoAd clears it then with null). */
    public void cacheCampaign(CampaignInfo campaign) {
        cachedCampaign = campaign;
    }

    /** The campaign's video is in the cache. */
    public void reportPreloaded(CampaignInfo campaign) {
        trackEvent("preloaded", null, campaign);
    }

    public void reportClick(String placementId, CampaignInfo campaign) {
        trackEvent("click", placementId, campaign);
    }

    /** The same report as trackEvent. */
    public static void reportEvent(String event, String placementId, CampaignInfo campaign) {
        trackEvent(event, placementId, campaign);
    }

    /**
     * Sends an event of the campaign to the ad server, in the background; failures are only
     * logged.
     */
    public static void trackEvent(final String event, final String placementId, final CampaignInfo campaign) {
        worker.execute(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("event", event);
                body.put("placementId", placementId == null ? "" : placementId);
                body.put("campaignId", campaign == null ? "" : campaign.getCampaignId());
                Response<SDKServerRespone> response = UrlManager.getOriginRetrofit().create(AdRequest.class)
                        .report(HeaderManager.getInstance().getHeadersMap(), signed(body)).execute();
                if (!response.isSuccessful() || response.body() == null || response.body().getState() == null
                        || response.body().getState().getCode() != 0) {
                    LManager.elog("AdManager---report " + event + " failed: " + response.code() + " " + response.body());
                }
            } catch (Exception e) {
                LManager.elog("AdManager---report " + event + " failed: " + e);
            }
        });
    }

    private static String signed(JSONObject body) throws Exception {
        body.put("puid", Puid.getPuid(context()));
        body.put("timestamp", System.currentTimeMillis() / 1000);
        WebUtil.encryptSHA256(body);
        return body.toString();
    }
}
