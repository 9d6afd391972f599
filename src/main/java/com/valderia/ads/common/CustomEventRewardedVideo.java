/*
 * Contract for a rewarded-video source: load with parameters, report readiness, show the video and
 * notify clicks.
 */
package com.valderia.ads.common;

import android.app.Activity;

import java.util.Map;

public interface CustomEventRewardedVideo {

    boolean hasVideo();

    void loadCustomEvent(Activity launcherActivity, Map<String, String> serviceParams, Notification notification);

    void showVideo();

    interface Notification {
        void onClickAd();
    }
}
