/*
 * Stand-in for the mediation adapter modules' SDK start-up (AppLovin MAX, GroMore, TopOn China):
 * the mediation "SDK" starts at once: the start is reported (LManager ErasuperInit /
 * ErasuperInitSucc) and MediationManager is told on the main thread that it may load ads. The
 * Chinese mediations (reportsAdContent) also start the ad-content report, as their reward screens
 * are the ones it reads. No network is contacted.
 */
package com.valderia.mediation;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valderia.ads.common.BaseMediationConfiguration;
import com.valderia.ads.common.LManager;
import com.valderia.ads.report.AdContentReportService;

import java.util.HashMap;
import java.util.Map;

public abstract class StandInMediationConfiguration extends BaseMediationConfiguration {

    /** The mediation's reward screens are the ByteDance/GDT ones AdContentReportService reads. */
    protected abstract boolean reportsAdContent();

    @Override
    public void initializeMediationSDK(Context context, Map<String, String> params, final OnMediationInitialListener listener) {
        LManager.mediationType = params.get("mediation_type");
        LManager.ErasuperInit();
        if (reportsAdContent()) {
            AdContentReportService.getInstance().init((Application) context.getApplicationContext());
        }
        final Map<String, Object> started = new HashMap<String, Object>(params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LManager.ErasuperInitSucc(started);
                listener.onFinished();
            }
        });
    }
}
