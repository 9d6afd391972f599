package com.branelin;

import com.IPublic;

/**
 * The game's rewarded-video events. gameEntry is the entry the game asked about with
 * BraneLinSDK.hasRewardedVideo / showVideoAd.
 */
public interface BraneLinRewardedVideoListener extends IPublic {
    void onRewardedVideoLoadSuccess(String gameEntry, BranelinAdInfo adInfo);

    void onRewardedVideoLoadFailure(String gameEntry, int result, String msg);

    void onRewardedVideoStarted(String gameEntry, BranelinAdInfo adInfo);

    void onRewardedVideoPlaybackError(String gameEntry, int result, String msg);

    void onRewardedVideoClicked(String gameEntry, BranelinAdInfo adInfo);

    /** The video played to its end: the player earned the reward. */
    void onRewardedVideoCompleted(String gameEntry, BranelinAdInfo adInfo);

    void onRewardedVideoClosed(String gameEntry, BranelinAdInfo adInfo);
}
