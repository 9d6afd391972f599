package com.branelin.core.info;

import java.util.List;

/**
 * What to share to QQ (Session) or QZone: texts, the link the share opens, and local image paths.
 */
public class BranelinSDKQQShareData extends BranelinSDKBaseShareData {
    private final String targetUrl;
    private final List<String> imagePaths;

    public BranelinSDKQQShareData(BranelinSDKInviteShareActivityBean.ActivityType activityType, String title, String description,
                                  String targetUrl, MediaType mediaType, ShareScene shareScene, List<String> imagePaths) {
        super(activityType, title, description, mediaType, shareScene);
        this.targetUrl = targetUrl;
        this.imagePaths = imagePaths;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    @Override
    public String toString() {
        return "BranelinSDKQQShareData{" + super.toString() + ", targetUrl='" + targetUrl + '\'' + ", imagePaths=" + imagePaths + '}';
    }
}
