/* Stand-in for the Max mediation adapter's rewarded video: see StandInRewardedVideo. */
package com.valderia.mediation;

public class MaxRewardedVideo extends StandInRewardedVideo {
    @Override
    protected String networkName() {
        return "applovin";
    }

    @Override
    protected double ecpm() {
        return 0.8;
    }

    @Override
    protected Class<? extends StandInAdActivity> playerActivity() {
        return com.applovin.adview.AppLovinFullscreenActivity.class;
    }
}
