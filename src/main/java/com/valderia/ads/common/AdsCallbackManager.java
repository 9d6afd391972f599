/*
 * Keeps one process-wide rewarded-video listener in a static field that callers read with
 * getRewardedVideoListener and replace with setRewardedVideoListener. When none is set, the getter
 * substitutes a listener whose callbacks do nothing, so code that forwards ad events never
 * receives null.
 */
package com.valderia.ads.common;

import com.branelin.BraneLinRewardedVideoListener;
import com.branelin.BranelinAdInfo;

public class AdsCallbackManager {
    private static BraneLinRewardedVideoListener listener;

    public static BraneLinRewardedVideoListener getRewardedVideoListener() {
        if (listener == null) {  // 防空保护
            // The do-nothing listener is stored, so later gets return this same instance until the
            // setter replaces it.
            listener = new BraneLinRewardedVideoListener() {

                @Override
                public void onRewardedVideoLoadSuccess(String s, BranelinAdInfo branelinAdInfo) {

                }

                @Override
                public void onRewardedVideoLoadFailure(String s, int i, String s1) {

                }

                @Override
                public void onRewardedVideoStarted(String s, BranelinAdInfo branelinAdInfo) {

                }

                @Override
                public void onRewardedVideoPlaybackError(String s, int i, String s1) {

                }

                @Override
                public void onRewardedVideoClicked(String s, BranelinAdInfo branelinAdInfo) {

                }

                @Override
                public void onRewardedVideoCompleted(String s, BranelinAdInfo branelinAdInfo) {

                }

                @Override
                public void onRewardedVideoClosed(String s, BranelinAdInfo branelinAdInfo) {

                }
            };
        }
        return listener;
    }

    /**
     * Passing null clears the listener, and the next get installs a fresh do-nothing listener.
     */
    public static void setRewardedVideoListener(BraneLinRewardedVideoListener listener) {
        AdsCallbackManager.listener = listener;
    }
}
