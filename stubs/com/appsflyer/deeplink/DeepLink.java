/*
 * Stand-in for an AppsFlyer deep link: a test builds one from a map whose keys are the getter
 * names without "get" (deepLinkValue, matchType, clickHttpReferrer, mediaSource, campaign,
 * campaignId, afSub1..afSub5) and hands it to AppsFlyerLib.setPendingDeepLink(...).
 */
package com.appsflyer.deeplink;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DeepLink {
    private final Map<String, String> values;
    private final boolean deferred;

    public DeepLink(Map<String, String> values, boolean deferred) {
        this.values = values == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(values));
        this.deferred = deferred;
    }

    public String getDeepLinkValue() {
        return values.get("deepLinkValue");
    }

    public String getMatchType() {
        return values.get("matchType");
    }

    public String getClickHttpReferrer() {
        return values.get("clickHttpReferrer");
    }

    public String getMediaSource() {
        return values.get("mediaSource");
    }

    public String getCampaign() {
        return values.get("campaign");
    }

    public String getCampaignId() {
        return values.get("campaignId");
    }

    public String getAfSub1() {
        return values.get("afSub1");
    }

    public String getAfSub2() {
        return values.get("afSub2");
    }

    public String getAfSub3() {
        return values.get("afSub3");
    }

    public String getAfSub4() {
        return values.get("afSub4");
    }

    public String getAfSub5() {
        return values.get("afSub5");
    }

    public Boolean isDeferred() {
        return deferred;
    }

    @Override
    public String toString() {
        return "DeepLink{" + values + ", deferred=" + deferred + "}";
    }
}
