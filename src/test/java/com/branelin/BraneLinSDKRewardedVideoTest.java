package com.branelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.branelin.testsupport.SdkTestBase;
import com.unity3d.player.UnityPlayer;
import com.valderia.ads.common.AdsCallbackManager;
import com.valderia.ads.mediation.MediationManager;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.mediation.StandInAdActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BraneLinSDKRewardedVideoTest extends SdkTestBase {
    private final List<String> events = new ArrayList<>();

    /** MediationManager is a process-wide singleton: each test starts with no adapter loaded. */
    @Before
    public void noAdapterYet() throws Exception {
        Field adapter = MediationManager.class.getDeclaredField("rewardedVideo");
        adapter.setAccessible(true);
        adapter.set(MediationManager.getInstance(), null);
        AdsCallbackManager.setRewardedVideoListener(null);
        UnityPlayer.sentMessages.clear();
    }

    static Map<String, String> adConfig(JSONArray channels) {
        Map<String, String> params = new HashMap<>();
        params.put("adMediation", channels.toString());
        return params;
    }

    static JSONObject channel(String channel, String appVer, String type, String unit) throws Exception {
        JSONObject mediation = new JSONObject().put("type", type).put("appId", "app-" + type)
                .put("rewarded_placementId", unit).put("ratio", "100");
        return new JSONObject().put("channel", channel).put("appVerMediation", new JSONArray()
                .put(new JSONObject().put("appVer", appVer).put("mediation", new JSONArray().put(mediation))));
    }

    /** Shows the loaded ad, plays it to its end and closes it. */
    private void watch(String entry) {
        BraneLinSDK.showVideoAd(entry);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLovinFullscreenActivity.class.getName(), player.getComponent().getClassName());
        ActivityController<AppLovinFullscreenActivity> screen = Robolectric.buildActivity(AppLovinFullscreenActivity.class, player).setup();
        ((StandInAdActivity) screen.get()).complete();
        screen.pause().stop().destroy();
    }

    @Test
    public void mediatedVideoRewardsTheGameThenUnity() throws Exception {
        BraneLinSDK.setRewardedVideoListener(new BraneLinRewardedVideoListener() {
            public void onRewardedVideoLoadSuccess(String e, BranelinAdInfo i) {
            }

            public void onRewardedVideoLoadFailure(String e, int r, String m) {
                events.add("loadFailure " + r);
            }

            public void onRewardedVideoStarted(String e, BranelinAdInfo i) {
                events.add("started " + e + " " + i.getNetworkName() + " " + i.getAdUnitId());
            }

            public void onRewardedVideoPlaybackError(String e, int r, String m) {
                events.add("error " + r);
            }

            public void onRewardedVideoClicked(String e, BranelinAdInfo i) {
                events.add("clicked");
            }

            public void onRewardedVideoCompleted(String e, BranelinAdInfo i) {
                events.add("completed " + e);
            }

            public void onRewardedVideoClosed(String e, BranelinAdInfo i) {
                events.add("closed " + e);
            }
        });
        BraneLinSDK.initAds(activity, "1.0", "", adConfig(new JSONArray().put(channel("", "", "max", "unit-7"))));
        await(() -> BraneLinSDK.hasRewardedVideo("level_end"));
        assertTrue(BraneLinSDK.hasRewardedVideo("level_end"));

        watch("level_end");
        assertEquals("[started level_end applovin unit-7, completed level_end, closed level_end]", events.toString());

        // the next ad loads after the close; now Unity is told instead of the game's listener
        BraneLinSDK.setUnityAdsCallBack();
        await(() -> BraneLinSDK.hasRewardedVideo("shop"));
        watch("shop");
        assertEquals(3, UnityPlayer.sentMessages.size());
        assertEquals("rewardedVideoDidAppear", UnityPlayer.sentMessages.get(0).method);
        assertEquals("rewardedVideoDidFinishPlay", UnityPlayer.sentMessages.get(1).method);
        assertEquals("rewardedVideoDidDisappear", UnityPlayer.sentMessages.get(2).method);
        JSONObject appear = new JSONObject(UnityPlayer.sentMessages.get(0).message);
        assertEquals("shop", appear.getString("gameEntry"));
        assertEquals("applovin", appear.getJSONObject("adInfo").getString("networkType"));
        assertEquals("unit-7", appear.getJSONObject("adInfo").getString("adUnitId"));
        assertEquals(3, events.size());
    }

    @Test
    public void distributorsChannelAndAppVersionChooseTheMediation() throws Exception {
        final List<String> loaded = new ArrayList<>();
        BraneLinSDK.setRewardedVideoListener(new BraneLinRewardedVideoListener() {
            public void onRewardedVideoLoadSuccess(String e, BranelinAdInfo i) {
                loaded.add(i.getNetworkName());
            }

            public void onRewardedVideoLoadFailure(String e, int r, String m) {
            }

            public void onRewardedVideoStarted(String e, BranelinAdInfo i) {
            }

            public void onRewardedVideoPlaybackError(String e, int r, String m) {
            }

            public void onRewardedVideoClicked(String e, BranelinAdInfo i) {
            }

            public void onRewardedVideoCompleted(String e, BranelinAdInfo i) {
            }

            public void onRewardedVideoClosed(String e, BranelinAdInfo i) {
            }
        });
        int version = AppUtils.getVersionCode(activity);
        // distributor GOOGLE_PLAY: "google" wins over the blank fallback; in it, the range holds
        // this app's version and the single version does not
        JSONObject google = channel("google", String.valueOf(version + 1), "max", "unit-g");
        google.getJSONArray("appVerMediation").put(channel("", version + "-" + (version + 2), "topon_china", "unit-t")
                .getJSONArray("appVerMediation").get(0));
        BraneLinSDK.initAds(activity, "1.0", "", adConfig(new JSONArray().put(channel("", "", "gromore", "unit-f")).put(google)));
        await(() -> !loaded.isEmpty());
        assertEquals("[gdt]", loaded.toString());
    }

    @Test
    public void configWithoutMediationLeavesNoVideo() {
        BraneLinSDK.initAds(activity, "1.0", "", new HashMap<String, String>());
        await(() -> true);
        assertFalse(BraneLinSDK.hasRewardedVideo("level_end"));
    }
}
