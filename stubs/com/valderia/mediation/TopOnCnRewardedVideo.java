/* Stand-in for the TopOnCn mediation adapter's rewarded video: see StandInRewardedVideo. */
package com.valderia.mediation;

public class TopOnCnRewardedVideo extends StandInRewardedVideo {
    @Override
    protected String networkName() {
        return "gdt";
    }

    @Override
    protected double ecpm() {
        return 1.0;
    }

    @Override
    protected Class<? extends StandInAdActivity> playerActivity() {
        return com.qq.e.ads.PortraitADActivity.class;
    }

    /** The ad's material as the gdt screen keeps it: only its video. */
    @Override
    protected Object adContent() {
        try {
            return new org.json.JSONObject().put("video", "https://cdn.example/standin/race.mp4");
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
