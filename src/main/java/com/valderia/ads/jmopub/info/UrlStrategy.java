package com.valderia.ads.jmopub.info;

import com.valderia.ads.campaign.CampaignInfo;

import java.util.List;

/**
 * Chooses which of a placement's campaigns to show: answers its campaignId.
 */
public interface UrlStrategy {
    String pickUrl(List<CampaignInfo> campaigns);
}
