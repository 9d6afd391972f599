/*
 * Returns the campaign id of one uniformly random entry, logging the list size and the drawn
 * index.
 */
package com.valderia.ads.jmopub.info;

import com.valderia.ads.campaign.CampaignInfo;
import com.valderia.ads.common.LManager;

import java.util.List;
import java.util.Random;

public class RandomUrlPicker implements UrlStrategy {

    @Override
    public String pickUrl(List<CampaignInfo> campaigns) {
        // An empty list makes nextInt(0) throw IllegalArgumentException.
        int pos = new Random().nextInt(campaigns.size());
        LManager.ilog("资源数量："+campaigns.size());
        LManager.ilog("随机数："+pos);
        return campaigns.get(pos).getCampaignId();
    }
}
