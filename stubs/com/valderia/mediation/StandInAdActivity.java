/*
 * Stand-in for an ad network's full-screen rewarded-video player (see StandInRewardedVideo). It
 * plays nothing: a test drives it with complete() (played to the end: reward), click(),
 * failToPlay(code, msg) (closes it), and finish() (the user closes it).
 */
package com.valderia.mediation;

import android.app.Activity;
import android.os.Bundle;

public class StandInAdActivity extends Activity {
    StandInRewardedVideo ad;
    /** What the screen keeps about the advertised app (AdContentReportTask reads it). */
    Object adContent;
    private boolean failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = StandInRewardedVideo.showing;
        if (ad == null) {
            finish();
            return;
        }
        ad.onShown(this);
    }

    public void complete() {
        ad.onCompleted();
    }

    public void click() {
        ad.onClicked();
    }

    public void failToPlay(int code, String msg) {
        failed = true;
        ad.onPlaybackError(code, msg);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null && !failed) {
            ad.onClosed();
        }
    }
}
