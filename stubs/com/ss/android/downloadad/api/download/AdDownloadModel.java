/*
 * Stand-in for the pangle download model its reward screen keeps for an app ad: the advertised
 * app's name, package, icon and video, answered by toJson() in the network's field names.
 */
package com.ss.android.downloadad.api.download;

import org.json.JSONObject;

public class AdDownloadModel {
    private final String appName;
    private final String packageName;
    private final String appIcon;
    private final String videoUrl;

    public AdDownloadModel(String appName, String packageName, String appIcon, String videoUrl) {
        this.appName = appName;
        this.packageName = packageName;
        this.appIcon = appIcon;
        this.videoUrl = videoUrl;
    }

    private JSONObject toJson() throws Exception {
        JSONObject video = new JSONObject().put("video_url", videoUrl);
        JSONObject extra = new JSONObject().put("open_ad_sdk_download_extra",
                new JSONObject().put("material_meta", new JSONObject().put("video", video)));
        return new JSONObject().put("app_name", appName).put("package_name", packageName)
                .put("app_icon", appIcon).put("extra", extra);
    }
}
