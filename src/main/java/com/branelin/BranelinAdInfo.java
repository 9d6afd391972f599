package com.branelin;

import com.IPublic;

/**
 * The ad a mediation adapter loaded or showed: the ad network that filled it, the mediation's
 * placement and ad unit, its price (eCPM), and the running count and eCPM sum of rewarded shows.
 */
public class BranelinAdInfo implements IPublic {
    private final String networkName;
    private final String placementId;
    private final String adUnitId;
    private final double ecpm;
    private final int totalRewardIndex;
    private final double totalEcpmSum;
    private final String nativeAdInfo;

    public BranelinAdInfo(String networkName, String placementId, String adUnitId, double ecpm,
                          int totalRewardIndex, double totalEcpmSum, String nativeAdInfo) {
        this.networkName = networkName;
        this.placementId = placementId;
        this.adUnitId = adUnitId;
        this.ecpm = ecpm;
        this.totalRewardIndex = totalRewardIndex;
        this.totalEcpmSum = totalEcpmSum;
        this.nativeAdInfo = nativeAdInfo;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public int getTotalRewardIndex() {
        return totalRewardIndex;
    }

    public double getTotalEcpmSum() {
        return totalEcpmSum;
    }

    /** Only native ads carry it; null for rewarded video. */
    public String getNativeAdInfo() {
        return nativeAdInfo;
    }

    @Override
    public String toString() {
        return "BranelinAdInfo{networkName='" + networkName + "', placementId='" + placementId
                + "', adUnitId='" + adUnitId + "', ecpm=" + ecpm + ", totalRewardIndex=" + totalRewardIndex
                + ", totalEcpmSum=" + totalEcpmSum + "}";
    }
}
