/*
 * Holds one mediation entry's type, app identifiers, rewarded placement and ratio in an object
 * whose fields can only be set through the nested Builder. The Builder collects values through
 * chained with-calls, and build copies them into a fresh instance. After that the bean exposes
 * only getters, and instances sort by ratio in ascending order through compareTo.
 */
package com.valderia.ads.common;

public class AdMediationBean implements Comparable<AdMediationBean> {
    private int ratio;
    private String type;
    private String extraAppKey;
    private String appId;
    private String rewardedPlacementId;

    /**
     * Private so that instances come only from Builder.build.
     */
    private AdMediationBean() {}

    @Override
    public int compareTo(AdMediationBean adMediationBean) {
        // Negative when this ratio is smaller, so sorting puts the lowest ratio first; for
        // example, ratios 3 and 7 give -4.
        return this.ratio - adMediationBean.getRatio();
    }

    public String getAppId() {
        return appId;
    }

    public String getExtraAppKey() {
        return extraAppKey;
    }

    public int getRatio() {
        return ratio;
    }

    public String getRewardedPlacementId() {
        return rewardedPlacementId;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "AdMediationBean{" +
                "type='" + type + '\'' +
                ", appId='" + appId + '\'' +
                ", rewardedPlacementId='" + rewardedPlacementId + '\'' +
                ", extraAppKey='" + extraAppKey + '\'' +
                ", ratio=" + ratio +
                '}';
    }

    public static final class Builder{
        private int ratio;
        private String type;
        private String extraAppKey;
        private String appId;
        private String rewardedPlacementId;

        public Builder() {

        }

        /**
         * Each call yields a new bean from the builder's current values, so one builder can
         * produce several beans. Fields that were never set stay null and ratio stays 0.
         */
        public AdMediationBean build() {
            AdMediationBean adMediationBean = new AdMediationBean();
            adMediationBean.ratio = ratio;
            adMediationBean.type = type;
            adMediationBean.extraAppKey = extraAppKey;
            adMediationBean.appId = appId;
            adMediationBean.rewardedPlacementId = rewardedPlacementId;
            return adMediationBean;
        }

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder withExtraAppKey(String extraAppKey) {
            this.extraAppKey = extraAppKey;
            return this;
        }

        public Builder withRatio(int ratio) {
            this.ratio = ratio;
            return this;
        }

        public Builder withRewardedPlacementId(String rewardedPlacementId) {
            this.rewardedPlacementId = rewardedPlacementId;
            return this;
        }

        public Builder withType(String type) {
            this.type = type;
            return this;
        }
    }
}
