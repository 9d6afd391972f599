package com.valderia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.branelin.standin.AdsEndpoints;
import com.branelin.testsupport.SdkTestBase;
import com.valderia.ads.jmopub.ui.JDVideoPlayActivity;
import com.valderia.ads.jmopub.ui.WebInfoActivity;
import com.valderia.core.config.info.BranelinSDKError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import xyz.doikki.videoplayer.player.VideoView;

public class RewardVideoAdTest extends SdkTestBase {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Application app;

    private final RewardVideoAdListener listener = new RewardVideoAdListener() {
        public void onVideoCached() {
            events.add("cached");
        }

        public void onVideoComplete() {
            events.add("complete");
        }

        public void onADClick() {
            events.add("click");
        }

        public void onError(BranelinSDKError error) {
            events.add("error " + error.getClientCode());
        }

        public void onADClose() {
            events.add("close");
        }

        public void onADShow() {
            events.add("show");
        }

        public void onADLoad() {
            events.add("load");
        }

        public void onReward(Map<String, Object> info) {
            events.add("reward");
        }
    };

    @Before
    public void sdk() {
        app = RuntimeEnvironment.getApplication();
        MobileAdSdk.init(app);
    }

    private View view(Activity screen, String id) {
        return screen.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    /** Loads the placement, shows it and plays the video to its end: the player screen. */
    private Activity loadAndWatch(String placementId) {
        RewardVideoAd ad = new RewardVideoAd(app, placementId, listener);
        ad.loadAD();
        await(() -> events.contains("load"));
        assertTrue(ad.isValid());
        ad.show();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(JDVideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(JDVideoPlayActivity.class, intent).setup().get();
        VideoView video = (VideoView) view(screen, "videoView");
        video.setDuration(15000);
        video.moveToState(VideoView.STATE_PREPARED);
        video.moveToState(VideoView.STATE_PLAYBACK_COMPLETED);
        return screen;
    }

    @Test
    public void vastVideoRewardsThenClickOpensTheAdvertisersPage() throws Exception {
        AdsEndpoints.addCampaign("jd-web", "farm-1", "Stand-in Farm",
                new JSONObject().put("webInfo", new JSONObject().put("name", "Stand-in Farm")));
        Activity screen = loadAndWatch("jd-web");
        assertEquals("[load, show, complete, reward]", events.toString());
        assertEquals(View.VISIBLE, view(screen, "rew_iv_close").getVisibility());
        assertEquals(View.VISIBLE, view(screen, "re_img").getVisibility());

        view(screen, "re_img").performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.url() + "origin/ads/page?campaignId=farm-1", page.getStringExtra("webUrl"));
        view(screen, "rew_iv_close").performClick();
        assertEquals("[load, show, complete, reward, click, close]", events.toString());

        await(() -> AdsEndpoints.count("farm-1", "JdAdapterClick") == 1);
        assertEquals(1, AdsEndpoints.count("farm-1", "JdAdapterShow"));
        assertEquals(1, AdsEndpoints.count("farm-1", "click"));
        assertTrue(AdsEndpoints.count("farm-1", "preloaded") >= 1);
    }

    @Test
    public void downloadClickQueuesTheApkAndTheInstalledAppIsNotShownAgain() throws Exception {
        AdsEndpoints.addCampaign("jd-apk", "race-1", "Stand-in Race",
                new JSONObject().put("appInfo", new JSONObject().put("jumpType", "download")));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = loadAndWatch("jd-apk");
        view(screen, "videoView").performClick();
        await(() -> AdsEndpoints.count("race-1", "JdAdapterStartDownload") == 1);

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(RewardVideoAd.enqueueId));
        assertEquals(backend.url() + "origin/ads/apk?campaignId=race-1", request.getUri().toString());
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, RewardVideoAd.enqueueId));
        await(() -> AdsEndpoints.count("race-1", "JdAdapterStartInstall") == 1);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        events.clear();
        new RewardVideoAd(app, "jd-apk", listener).loadAD();
        await(() -> !events.isEmpty());
        assertEquals("[error 100011]", events.toString());
    }
}
