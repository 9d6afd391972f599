package com.valderia.ads;

import com.valderia.core.config.info.BranelinSDKError;

import java.util.Map;

/**
 * <br/>description:视频ad回调
 */

public interface RewardVideoAdListener {
    /**
     * 视频广告下载完成
     */
    void onVideoCached();

    /**
     * 视频播放完成
     */
    void onVideoComplete();

    /**
     * 视频广告被点击
     */
    void onADClick();

    /**
     * 广告加载或播放出错
     */
    void onError(BranelinSDKError error);

    /**
     * 广告关闭
     */
    void onADClose();

    /**
     * 广告展示
     */
    void onADShow();

    /**
     * 广告加载成功
     */
    void onADLoad();

    /**
     * 视频播放完成之后奖励
     */
    void onReward(Map<String, Object> info);

}
