/*
 * Chooses and starts an ad mediation SDK and plays its rewarded videos. parseAdConfig reads the
 * "adMediation" JSON from a parameter map, picks a channel entry by distributor, a version entry
 * by app version code and a platform by the device's puid bucket, and writes the winner's keys
 * back into the same map. init reads "mediation_type" from such a map, loads the matching
 * configuration class by name and starts it with this object as listener; onFinished then creates
 * and loads the rewarded video class. isVideoReady and showVideo work through that video, and
 * showVideo also counts shows.
 */
package com.valderia.ads.mediation;

import android.app.Activity;
import android.content.Context;

import com.valderia.ads.common.AdMediationBean;
import com.valderia.ads.common.BaseMediationConfiguration;
import com.valderia.ads.common.CustomEventRewardedVideo;
import com.valderia.ads.common.LManager;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.BraneLinSDK;
import com.branelin.addition_event.OnEventManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediationManager implements BaseMediationConfiguration.OnMediationInitialListener {
    /**
     * Set by init; until then showVideo returns before its event logging.
     */
    WeakReference<Context> contextRef;
    private Map<String, String> params;
    private String mediationType;
    /**
     * Created once in onFinished and never replaced; null until mediation start-up has finished.
     */
    private CustomEventRewardedVideo rewardedVideo;
    /**
     * Indices of the matched channel and version entries; -1 means nothing matched.
     */
    private int channelIndex = -1;
    private int versionIndex = -1;

    private MediationManager() {
    }

    private static class SingletonHolder {
        /**
         * Created when getInstance first touches SingletonHolder, which the JVM does once.
         */
        static MediationManager instance = new MediationManager();
    }

    public static MediationManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Expects the map parseAdConfig filled in; params is kept because onFinished reads the
     * placement id from it later.
     */
    public void init(Context context, Map<String, String> params) {
        this.contextRef = new WeakReference<>(context);
        this.params = params;
        // Any failure here, such as an empty class name from an unknown type, a missing class or a
        // null type, is caught and printed, so the SDK is never started with this listener.
        try {
            mediationType = params.get("mediation_type");
            assert mediationType != null;
            String className = MediationClassResolver.getConfigurationClassName(mediationType);
            // Published before instantiation, so it is set even when loading the class fails.
            BraneLinSDK.loadAdClass = className;
            BaseMediationConfiguration mediationConfiguration = ClassInstantiator.instantiate(className, BaseMediationConfiguration.class);
            mediationConfiguration.initializeMediationSDK(context, params, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isVideoReady(String gameEntry) {
        LManager.gameEntry = gameEntry;
        // Records gameEntry even when there is no video; false until onFinished has created one.
        return rewardedVideo != null && rewardedVideo.hasVideo();
    }
    public void parseAdConfig(Context context, Map<String, String> map) {
        if (!map.containsKey("adMediation")) {
            return;
        }
        // The hit indices are fields: start each parse afresh, or a config with no match would
        // reuse the previous call's indices.
        channelIndex = -1;
        versionIndex = -1;
        String originJson = map.get("adMediation");
        LManager.ilog("parseAdConfig---origin ad json:" + originJson);

        // A blank distributor becomes "unknown", which matches only a channel name contained in
        // that word.
        String distributor = SDKConfigManager.getInstance().getFinalDistributor(context);
        if (StringUtil.isBlank(distributor)) {
            distributor = "unknown";
        }
        int versionCode = AppUtils.getVersionCode(context);

        try {
            JSONArray channelArray = new JSONArray(originJson);
            // The first entry whose lower-cased name occurs in the lower-cased distributor wins
            // and stops the loop; a blank channel is a fallback that later entries can override.
            // With distributor "StoreA_cn" and channels ["", "storea"], index 1 wins; with no
            // named match the last blank entry is kept.
            for (int i = 0; i < channelArray.length(); i++) {
                JSONObject channelObject = channelArray.getJSONObject(i);
                String channel = channelObject.getString("channel");
                if (StringUtil.isBlank(channel)) {
                    channelIndex = i;
                } else if (distributor.toLowerCase().contains(channel.toLowerCase())) {
                    channelIndex = i;
                    break;
                }
            }
            LManager.ilog("parseAdConfig---hit channel index:" + channelIndex);

            // If nothing matched, index -1 makes getJSONObject throw JSONException, handled by the
            // catch below, so no mediation keys are written.
            JSONArray versionArray = channelArray.getJSONObject(channelIndex).getJSONArray("appVerMediation");
            // Version choice works the same way: an exact or in-range match wins and breaks, and a
            // blank appVer is the fallback.
            for (int i = 0; i < versionArray.length(); i++) {
                JSONObject versionObject = versionArray.getJSONObject(i);
                String versionStr = versionObject.getString("appVer");
                // "appVer" is either a single version code or a "start-end" range
                int version = -1;
                int versionEnd = -1;
                int versionStart = -1;
                try {
                    // A plain number such as "120" sets version and leaves the range at -1..-1;
                    // "100-200" fails to parse and splits into start 100 and end 200, so
                    // versionCode 150 matches and 250 does not.
                    version = Integer.parseInt(versionStr);
                } catch (Exception e) {
                    LManager.elog("parse version error：" + e);
                    String[] arr = versionStr.split("-");
                    if (arr.length == 2) {
                        versionStart = Integer.parseInt(arr[0]);
                        versionEnd = Integer.parseInt(arr[1]);
                    }
                }

                // Tested first so a blank entry only marks a fallback and never ends the search.
                if (StringUtil.isBlank(versionStr)) {
                    versionIndex = i;
                } else if (versionCode == version || (versionCode <= versionEnd && versionCode >= versionStart)) {
                    versionIndex = i;
                    break;
                }
            }
            LManager.ilog("parseAdConfig---hit version index:" + versionIndex);

            // Each platform entry needs type, appId, rewarded_placementId and ratio, or getString
            // throws and the catch ends the parse; extra_appKey may be missing.
            JSONArray platformArray = versionArray.getJSONObject(versionIndex).getJSONArray("mediation");
            List<AdMediationBean> beanList = new ArrayList<>();
            for (int i = 0; i < platformArray.length(); i++) {
                JSONObject platformObject = platformArray.getJSONObject(i);
                AdMediationBean.Builder builder = new AdMediationBean.Builder();
                String type = platformObject.getString("type");
                String appId = platformObject.getString("appId");
                String rewardedPlacementId = platformObject.getString("rewarded_placementId");
                String extraAppKey = platformObject.optString("extra_appKey");
                String ratio = platformObject.getString("ratio");

                builder.withType(type);
                builder.withAppId(appId);
                builder.withRewardedPlacementId(rewardedPlacementId);
                builder.withExtraAppKey(extraAppKey);
                builder.withRatio(Integer.parseInt(ratio));

                beanList.add(builder.build());
            }
            // Sorting uses AdMediationBean's own ordering, which decides which bucket range each
            // platform gets.
            Collections.sort(beanList);

            LManager.ilog("parseAdConfig---Ad mediation beans:" + beanList);

            // pick a mediation by the device's puid bucket (0-99) against the cumulative ratios
            int puidHash = Math.abs(Puid.getPuid(context).hashCode());
            // The bucket depends only on the puid, so the same puid always lands in the same
            // bucket between 0 and 99.
            int bucket = puidHash % 100;
            LManager.ilog("parseAdConfig---puidHash:" + puidHash);
            int persent = 0;
            // Walks the cumulative ratios: with sorted ratios 30 and 70, buckets 0–29 pick the
            // first and 30–99 the second. If the ratios sum below 100, high buckets pick nothing
            // and the map gets no mediation keys.
            for (AdMediationBean bean : beanList) {
                boolean result = bucket < persent + bean.getRatio();
                persent = persent + bean.getRatio();
                if (result) {
                    map.put("appId", bean.getAppId());
                    map.put("rewarded_placementId", bean.getRewardedPlacementId());
                    map.put("mediation_type", bean.getType());
                    map.put("extra_appKey", bean.getExtraAppKey());
                    break;
                }
            }

        } catch (JSONException e) {
            LManager.elog("parseAdConfig error:" + e);
        }

        // The raw JSON is removed whether a platform was picked or parsing failed, so the map
        // passed on carries only flat keys.
        map.remove("adMediation");
        LManager.ilog("parseAdConfig data:" + map);
    }

    public void showVideo(String gameEntry) {
        LManager.gameEntry = gameEntry;
        // The video is shown only when present, but the counting below runs whenever init has set
        // a context.
        if (rewardedVideo != null) {
            rewardedVideo.showVideo();
        }
        if (contextRef == null) {
            return;
        }
        // Kept as a Context: initAds may be given an Application context, and every call below
        // takes a Context.
        Context activity = contextRef.get();
        OnEventManager.getInstance().logEvent(activity, "ad_view", null);
        // Lifetime show count in preferences, never reset here, so the 24-hour window is measured
        // from the first stored show time rather than a rolling day.
        int count = PreferencesUtil.getInt(activity, "24hours_ad_show", 0);
        count = count + 1;
        PreferencesUtil.putInt(activity, "24hours_ad_show", count);
        long now = new Date(System.currentTimeMillis()).getTime();
        long firstActiveTimestamp = PreferencesUtil.getLong(activity, "24hours_active");
        // -1 is taken as no stored timestamp, so the first show records the current time as the
        // window start.
        if (firstActiveTimestamp == -1) {
            PreferencesUtil.putLong(activity, "24hours_active", now);
            firstActiveTimestamp = now;
        }
        long newTimestamp = now - firstActiveTimestamp;
        LManager.ilog("current time:" + now + " firstActiveTime:" + firstActiveTimestamp + " newTimestamp:" + newTimestamp);
        // Logs a milestone for every fifth show inside that first 24 hours: counts 5, 10 and 15
        // log "24hours_ad_5", "24hours_ad_10" and "24hours_ad_15", and nothing once the window has
        // passed.
        if (newTimestamp <= (24 * 60 * 60 * 1000L) && count > 1 && (count % 5 == 0)) {
            OnEventManager.getInstance().logEvent(activity, "24hours_ad_" + count, null);
        }
        LManager.ilog("showVideo 24hours_ad_" + count);
    }

    //Mediation init finish callback
    @Override
    public void onFinished() {

        // Only the "rewarded_placementId" key triggers work; a map without it creates no video.
        for (String value : params.keySet()) {
            switch (value) {
                case "rewarded_placementId":
                    String className = MediationClassResolver.getRewardedVideoClassName(mediationType);
                    // The video is created at most once; later calls keep the first.
                    if (rewardedVideo == null) {
                        try {
                            CustomEventRewardedVideo video = ClassInstantiator.instantiate(className, CustomEventRewardedVideo.class);
                            if (contextRef == null) {
                                return;
                            }
                            // The context given to init must be an Activity here; otherwise the
                            // cast throws, the catch prints it and rewardedVideo stays null.
                            Activity activity = (Activity) contextRef.get();
                            // Only the placement id is passed on; the callback logs an "ad_click"
                            // event against the same activity.
                            video.loadCustomEvent(activity, new HashMap<String, String>() {
                                {
                                    put("rewarded_placementId", params.get("rewarded_placementId"));
                                }
                            }, () -> {
                                LManager.ilog("notification ad onClick");
                                OnEventManager.getInstance().logEvent(activity, "ad_click", null);
                            });
                            // Assigned only after loadCustomEvent returns, so a load that throws
                            // leaves rewardedVideo null.
                            rewardedVideo = video;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

            }
        }
    }

}
