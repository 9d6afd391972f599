package com.valderia.ads.common;

import android.content.Context;

import java.util.Map;

/**
 * Starts one mediation's SDK. MediationManager makes the subclass named for the configured
 * mediation by reflection (no-arg constructor), then loads the rewarded video once the listener
 * reports that the SDK is ready.
 */
public abstract class BaseMediationConfiguration {

    /**
     * @param params appId, rewarded_placementId, mediation_type and extra_appKey of the chosen
     *               mediation, plus what else the game passed to initAds
     */
    public abstract void initializeMediationSDK(Context context, Map<String, String> params, OnMediationInitialListener listener);

    public interface OnMediationInitialListener {
        void onFinished();
    }
}
