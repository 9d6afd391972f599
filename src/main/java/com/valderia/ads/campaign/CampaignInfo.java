package com.valderia.ads.campaign;

/**
 * One campaign of the ad server (read with Gson): its VAST document, the advertised app, and what
 * a click on the ad does: appInfo (download the APK, or open the shop) or else webInfo (open a
 * page).
 */
public class CampaignInfo {
    private String campaignId;
    private String vastXml;
    private String appName;
    private ClickInfo clickInfo;

    public String getCampaignId() {
        return campaignId;
    }

    public String getVastXml() {
        return vastXml;
    }

    public String getAppName() {
        return appName;
    }

    public ClickInfo getClickInfo() {
        return clickInfo;
    }

    public static class ClickInfo {
        private AppInfo appInfo;
        private WebInfo webInfo;

        public AppInfo getAppInfo() {
            return appInfo;
        }

        public WebInfo getWebInfo() {
            return webInfo;
        }
    }

    public static class AppInfo {
        /** "download" or "shop". */
        private String jumpType;
        private String downloadUrl;
        private String shopUrl;

        public String getJumpType() {
            return jumpType;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getShopUrl() {
            return shopUrl;
        }
    }

    public static class WebInfo {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
