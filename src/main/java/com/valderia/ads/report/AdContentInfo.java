package com.valderia.ads.report;

/**
 * What the scrape of an ad network's reward screen found about the advertised app.
 */
public class AdContentInfo {
    private String appName;
    private String pkgName;
    private String iconUrl;
    private String videoUrl;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /** All four are found. */
    public boolean isAllUse() {
        return !isEmpty(appName) && !isEmpty(pkgName) && !isEmpty(iconUrl) && !isEmpty(videoUrl);
    }

    /** None is found. */
    public boolean isAllEmpty() {
        return isEmpty(appName) && isEmpty(pkgName) && isEmpty(iconUrl) && isEmpty(videoUrl);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    @Override
    public String toString() {
        return "AdContentInfo{appName='" + appName + "', pkgName='" + pkgName + "', iconUrl='" + iconUrl
                + "', videoUrl='" + videoUrl + "'}";
    }
}
