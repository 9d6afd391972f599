/* Stand-in for the GroMore mediation adapter's rewarded video: see StandInRewardedVideo. */
package com.valderia.mediation;

public class GroMoreRewardedVideo extends StandInRewardedVideo {
    @Override
    protected String networkName() {
        return "pangle";
    }

    @Override
    protected double ecpm() {
        return 1.2;
    }

    @Override
    protected Class<? extends StandInAdActivity> playerActivity() {
        return com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity.class;
    }

    /** The app this stand-in network advertises. */
    @Override
    protected Object adContent() {
        return new com.ss.android.downloadad.api.download.AdDownloadModel("Stand-in Quest", "com.example.standin.quest",
                "https://cdn.example/standin/quest_icon.png", "https://cdn.example/standin/quest.mp4");
    }
}
