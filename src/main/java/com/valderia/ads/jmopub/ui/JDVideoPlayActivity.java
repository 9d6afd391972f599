/*
 * Plays a rewarded video full screen and forwards its lifecycle to the static callbackHolder.
 * onCreate resolves layout and view ids by name, reads the video URL and an optional cover image
 * URL from the Intent, plays the URL PreloadManager returns for it, and attaches a state listener.
 * On prepare the listener hides the spinner and starts a seconds countdown; on completion it hides
 * the video and shows the close button and, if given, the cover image; on the first error it
 * finishes. A task reposted every 100 ms updates progress and countdown until onDestroy removes
 * it.
 */
package com.valderia.ads.jmopub.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valderia.ads.common.LManager;
import com.valderia.ads.jmopub.info.VideoAdHolder;
import com.valderia.ads.preload.PreloadManager;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ScreenUtils;

import branelin.AndroidXUtils;

import xyz.doikki.videoplayer.player.VideoView;

public class JDVideoPlayActivity extends Activity {

    private String videoUrl;

    private VideoView videoView;

    private String imageUrl;

    private MyImageView coverImage;

    private ImageView closeButton;

    private TextView countdownText;

    private int totalSeconds;

    /**
     * Static and shared across instances; every use is null-checked, so events are dropped when it
     * is unset.
     */
    public static VideoAdHolder callbackHolder;

    private final String logTag = JDVideoPlayActivity.class.getSimpleName()+"--";

    private Runnable progressTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and view ids are resolved by name at runtime from the application package, so
        // these names must match the resource files exactly.
        setContentView(AndroidXUtils.getCurrApplication().getResources().getIdentifier("activity_reward_video","layout",AndroidXUtils.getCurrApplication().getPackageName()));

        videoView = findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("videoView","id",AndroidXUtils.getCurrApplication().getPackageName()));
        coverImage = findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("re_img","id",AndroidXUtils.getCurrApplication().getPackageName()));
        closeButton = findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("rew_iv_close","id",AndroidXUtils.getCurrApplication().getPackageName()));
        countdownText = findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("rew_tv_time","id",AndroidXUtils.getCurrApplication().getPackageName()));

        // Reports the close event and finishes; since onBackPressed does nothing, this button is
        // the in-app way out.
        closeButton.setOnClickListener(v -> {
            if(callbackHolder != null) callbackHolder.reportVideoClose(this);
            finish();
        });


        ProgressBar loadingBar = findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("loading_bar","id",AndroidXUtils.getCurrApplication().getPackageName()));
        ProgressBar horizontalBar = findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("horizontal_bar","id",AndroidXUtils.getCurrApplication().getPackageName()));

        Intent intent = getIntent();
        videoUrl = intent.getStringExtra("extra_video_url");
        String tempImageUrl = intent.getStringExtra("extra_image_url");
        // The cover is set up only for a non-blank URL; otherwise imageUrl stays null, which later
        // decides whether the cover is shown on completion.
        if(!StringUtil.isBlank(tempImageUrl)){
            imageUrl = tempImageUrl.trim();
            int screenWidth = ScreenUtils.getScreenWidth(this);
            ViewGroup.LayoutParams imageLayoutParams = coverImage.getLayoutParams();
            imageLayoutParams.width = screenWidth;
            imageLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            coverImage.setLayoutParams(imageLayoutParams);
            coverImage.setMaxWidth(screenWidth);
            // Width is pinned to the screen width and height capped at five times it, e.g. on a
            // 1080 px wide screen the image is at most 5400 px tall.
            coverImage.setMaxHeight(screenWidth*5);
            coverImage.setImageURL(imageUrl);
        }

        videoView.setOnClickListener( v -> {
            if(callbackHolder != null) callbackHolder.reportVideoClick(this);
        });

        coverImage.setOnClickListener(v -> {
            if(callbackHolder != null) callbackHolder.reportVideoClick(this);
        });


        // The mapped URL is what plays, while the original videoUrl is kept for the isCached check
        // on completion.
        String realUrl = PreloadManager.getInstance(this).getPreloadedUrl(videoUrl);
        videoView.setUrl(realUrl);
        stateListener = new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                LManager.ilog(logTag+"videoView onPlayStateChanged:"+playState);
                switch (playState) {
                    case VideoView.STATE_PREPARED: // 状态：准备完成
                        LManager.ilog(logTag + " video play prepare");
                        loadingBar.setVisibility(View.INVISIBLE);
                        // The bar's max is the duration in milliseconds, matching the positions
                        // progressTask writes.
                        horizontalBar.setMax((int) videoView.getDuration());
                        if(callbackHolder != null) callbackHolder.reportVideoStart(JDVideoPlayActivity.this);
                        // The cast applies before the division, so a 30500 ms video gives (int)
                        // 30500 / 1000 = 30 seconds.
                        totalSeconds = (int) videoView.getDuration() / 1000;
                        LManager.ilog(logTag + "video totalTime:" + totalSeconds);
                        countdownText.setText(String.valueOf(totalSeconds));
                        countdownText.setVisibility(View.VISIBLE);
                        break;

                    case VideoView.STATE_PLAYBACK_COMPLETED: // 状态：播放完毕

                        boolean isPre = PreloadManager.getInstance(JDVideoPlayActivity.this).isCached(videoUrl);
                        LManager.ilog(logTag+ " video play finish isPre:"+isPre);
                        LManager.ilog(logTag + " video play finish");
                        videoView.setVisibility(View.GONE);
                        if(callbackHolder != null) callbackHolder.reportVideoComplete(JDVideoPlayActivity.this);
                        countdownText.setVisibility(View.GONE);
                        closeButton.setVisibility(View.VISIBLE);
                        if(imageUrl != null){
                            coverImage.setVisibility(View.VISIBLE);
                        }

                        break;
                    case VideoView.STATE_ERROR:

                        // Only the first STATE_ERROR finishes the Activity and reports; later
                        // errors just increment the counter.
                        if (errorCount == 0) {
                            LManager.ilog(logTag + " video play error");
                            finish();
                            if(callbackHolder!=null) callbackHolder.reportError(-1,"play error");
                        }
                        errorCount++;
                        break;
                }
            }

            @Override
            public void onPlayerStateChanged(int playerState) {
                LManager.ilog(logTag+"videoView onPlayerStateChanged:"+playerState);
            }
        };
        videoView.addOnStateChangeListener(stateListener);
        videoView.start();

        progressTask = new Runnable() {
            @Override
            public void run() {
                if(videoView.isPlaying()){
                    horizontalBar.setProgress((int) videoView.getCurrentPosition());
                    // Whole seconds elapsed, truncated; e.g. 12800 ms into a 30 s video gives 12,
                    // and the countdown shows 18.
                    int progress = (int)videoView.getCurrentPosition()/1000;
                    countdownText.setText(String.valueOf(totalSeconds
                            -progress));
                }
                // Reposts itself after 100 ms regardless of state, so it keeps looping while
                // paused and updates only when playing.
                ThreadUtil.runOnMainThread(this,100);
            }
        };
        ThreadUtil.runOnMainThread(progressTask);
    }

    private int errorCount;

    /**
     * Kept as a field so onDestroy can remove the same listener instance it added.
     */
    private VideoView.OnStateChangeListener stateListener;
    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(stateListener != null){
            videoView.removeOnStateChangeListener(stateListener);
        }
        videoView.release();

        // Removes the pending repost so progressTask stops rescheduling itself after destroy.
        ThreadUtil.removeCallbackOnMain(progressTask);
    }

    /**
     * Empty override swallows the Back key, so the ad cannot be dismissed with Back.
     */
    @Override
    public void onBackPressed() {

    }

}
