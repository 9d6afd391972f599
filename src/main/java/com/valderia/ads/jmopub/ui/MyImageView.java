package com.valderia.ads.jmopub.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.valderia.core.utils.view.UrlImageView;

/**
 * The cover image of the video ad (re_img in activity_reward_video): an image loaded from its URL.
 */
public class MyImageView extends UrlImageView {
    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
