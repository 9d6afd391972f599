/*
 * Stand-in for the mediation adapter modules' rewarded video (AppLovin MAX, GroMore, TopOn China):
 * a plain ad network with no server. A load fills at once (on the main thread) unless the ad unit
 * is blank; hasVideo() is true once loaded; showVideo() opens the network's full-screen player
 * (a StandInAdActivity subclass), which reports the show when it is created, the reward when its
 * test hook complete() is called, a click on click(), a playback error on failToPlay(), and the
 * close when it is destroyed; after a close the next ad is loaded, as the real adapters do.
 * Every event goes to AdsCallbackManager's listener and to LManager's reports, the show also to
 * AdContentReportService. The eCPM is a fixed price per network; totalRewardIndex and
 * totalEcpmSum count the shows of this process.
 */
package com.valderia.mediation;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.branelin.BraneLinRewardedVideoListener;
import com.branelin.BranelinAdInfo;
import com.valderia.ads.common.AdsCallbackManager;
import com.valderia.ads.common.CustomEventRewardedVideo;
import com.valderia.ads.common.LManager;
import com.valderia.ads.report.AdContentReportService;

import java.util.Map;

public abstract class StandInRewardedVideo implements CustomEventRewardedVideo {
    public static final int ERROR_NO_FILL = 1001;
    public static final int ERROR_NOT_LOADED = 1002;

    private static int totalRewardIndex;
    private static double totalEcpmSum;
    /** The ad on screen (its player reads it when created), or null. */
    static StandInRewardedVideo showing;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Activity activity;
    private String adUnitId;
    private Notification notification;
    private BranelinAdInfo adInfo;
    private boolean loaded;
    private boolean completed;
    /** The game entry the ad on screen was shown for. */
    private String entry;

    protected abstract String networkName();

    protected abstract double ecpm();

    protected abstract Class<? extends StandInAdActivity> playerActivity();

    /** What the network's reward screen keeps about the advertised app, or null. */
    protected Object adContent() {
        return null;
    }

    private static BraneLinRewardedVideoListener listener() {
        return AdsCallbackManager.getRewardedVideoListener();
    }

    private BranelinAdInfo info() {
        return new BranelinAdInfo(networkName(), networkName() + "_" + adUnitId, adUnitId, ecpm(), totalRewardIndex, totalEcpmSum, null);
    }

    @Override
    public boolean hasVideo() {
        return loaded;
    }

    @Override
    public void loadCustomEvent(Activity launcherActivity, Map<String, String> serviceParams, Notification notification) {
        this.activity = launcherActivity;
        this.adUnitId = serviceParams.get("rewarded_placementId");
        this.notification = notification;
        load();
    }

    private void load() {
        LManager.ErasuperStartLoadAd(LManager.AD_VIDEO, adUnitId);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.trim().isEmpty()) {
                    LManager.ErasuperFailLoadAd(LManager.AD_VIDEO, adUnitId, ERROR_NO_FILL, "no fill");
                    listener().onRewardedVideoLoadFailure(LManager.gameEntry, ERROR_NO_FILL, "no fill");
                    return;
                }
                adInfo = info();
                loaded = true;
                LManager.ErasuperSuccLoadAd(LManager.AD_VIDEO, adUnitId, adInfo);
                listener().onRewardedVideoLoadSuccess(LManager.gameEntry, adInfo);
            }
        });
    }

    @Override
    public void showVideo() {
        if (!loaded) {
            listener().onRewardedVideoPlaybackError(LManager.gameEntry, ERROR_NOT_LOADED, "no ad loaded");
            return;
        }
        loaded = false;
        completed = false;
        entry = LManager.gameEntry;
        showing = this;
        activity.startActivity(new Intent(activity, playerActivity()));
    }

    void onShown(StandInAdActivity screen) {
        totalRewardIndex++;
        totalEcpmSum += ecpm();
        adInfo = info();
        screen.adContent = adContent();
        LManager.ErasuperStartPlayAd(LManager.AD_VIDEO, adUnitId, adInfo);
        listener().onRewardedVideoStarted(entry, adInfo);
        AdContentReportService.getInstance().reportAdContent(adInfo);
    }

    void onCompleted() {
        completed = true;
        LManager.EraSuperFinishPlayAd(LManager.AD_VIDEO, adUnitId, adInfo);
        listener().onRewardedVideoCompleted(entry, adInfo);
    }

    void onClicked() {
        LManager.EraSuperClickAd(LManager.AD_VIDEO, adUnitId, adInfo);
        listener().onRewardedVideoClicked(entry, adInfo);
        notification.onClickAd();
    }

    void onPlaybackError(int code, String msg) {
        LManager.ErasuperFailPlayAd(LManager.AD_VIDEO, adUnitId, adInfo, code, msg);
        listener().onRewardedVideoPlaybackError(entry, code, msg);
    }

    void onClosed() {
        showing = null;
        if (!completed) {
            LManager.eraSuperSkipAd(adInfo);
        }
        LManager.EraSuperClosePlayAd(LManager.AD_VIDEO, adUnitId, adInfo);
        listener().onRewardedVideoClosed(entry, adInfo);
        load();
    }
}
