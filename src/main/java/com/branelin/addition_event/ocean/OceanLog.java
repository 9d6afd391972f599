/*
 * Forwards the app's analytics calls to the AppLog SDK through the IPredefinedEvent interface.
 * init builds an InitConfig from the AddLogConfig and starts AppLog. The event methods pass their
 * arguments on to AppLog, WhalerGameHelper or GameReportHelper; the only conversion is turning the
 * custom-event map into JSON. init starts the SDK that every event method reports to, so it
 * belongs before them. Apart from the singleton, the class keeps no state.
 */
package com.branelin.addition_event.ocean;

import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.applog.game.WhalerGameHelper;
import com.valderia.core.utils.LogUtil;
import com.branelin.addition_event.AddLogConfig;
import com.branelin.addition_event.IPredefinedEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接入字节的数据统计 包括内购 转化 游戏关键动作
 */
public class OceanLog implements IPredefinedEvent {
    /**
     * Lazily created singleton, set only inside getInstance.
     */
    private static OceanLog instance = null;

    private OceanLog() {

    }

    /**
     * Double-checked creation. The outer null test skips the lock once the instance exists. The
     * inner test, under the class lock, stops two threads that both saw null from creating two
     * instances.
     */
    public static OceanLog getInstance() {
        if (instance == null) {
            synchronized (OceanLog.class) {
                if (instance == null) {
                    instance = new OceanLog();
                }
            }
        }

        return instance;
    }


    @Override
    public void init(AddLogConfig addLogConfig) {
        // The assert only runs when assertions are enabled; otherwise a null config fails with a
        // NullPointerException at the first getter below.
        assert addLogConfig != null;

        LogUtil.i("addition_event", "init addLogConfig:" + addLogConfig);

        // App id and channel come from the config, as do the IMEI and MAC flags below.
        // Auto-tracking and play tracking are fixed on, and SDK logging is fixed off.
        InitConfig config = new InitConfig(addLogConfig.getAppId(), addLogConfig.getChannel());

        config.setUriConfig(0);

        config.setImeiEnable(addLogConfig.isEnableImei());

        config.setMacEnable(addLogConfig.isEnableMac());

        config.setAutoTrackEnabled(true);

        config.setLogEnable(false);//上线关闭

        // A static AppLog setting rather than part of this InitConfig, applied before AppLog.init
        // runs.
        AppLog.setEncryptAndCompress(true);

        config.setEnablePlay(true);

        // Runs last so that every setting above is already in the config when the SDK starts.
        AppLog.init(addLogConfig.getContext(), config);

    }


    @Override
    public void logCustomEvent(String event, Map<String, Object> params) {
        // Copies each map entry into a JSONObject, since onEventV3 takes JSON. A JSONException,
        // such as a NaN or infinite Double value, stops the copy at that entry, and the event is
        // still sent with the entries copied so far. A null value removes its key rather than
        // adding it, and a null params map throws NullPointerException.
        JSONObject jsonObject = new JSONObject();
        try {
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                jsonObject.put(next.getKey(), next.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppLog.onEventV3(event, jsonObject);
    }

    /**
     * Passes the ad show through unchanged; custom_params is a raw HashMap, so its entry types are
     * not checked here.
     */
    @Override
    public void onAdShow(String ad_unit_id, String mediation_type, String ad_source, HashMap custom_params) {
        // ad_unit_id：广告位ID
        // mediation_type：mediation 平台名称
        // ad_source：广告来源名称
        WhalerGameHelper.adShow(ad_unit_id, mediation_type, ad_source, custom_params);
    }

    /**
     * Reports the end of an ad show with the same fields as onAdShow plus the network's own ad
     * unit id.
     */
    @Override
    public void onAdShowEnd(String ad_unit_id, String mediation_type, String ad_source, String network_ad_unit_id, HashMap custom_params) {
        WhalerGameHelper.adShowEnd(ad_unit_id, mediation_type, ad_source, network_ad_unit_id, custom_params);
    }

    @Override
    public void onPurchase(String content_type, String content_name, String content_id, int content_num, String payment_channel,
                           String currency, boolean is_success, int currency_amount) {
        // Each purchase field goes to the debug log before GameReportHelper reports it, so logcat
        // shows exactly what was sent; currency_amount is an int, not a decimal amount.
        Log.d("OceanLog", "onPurchase->contentType:" + content_type);
        Log.d("OceanLog", "onPurchase->contentName:" + content_name);
        Log.d("OceanLog", "onPurchase->contentId:" + content_id);
        Log.d("OceanLog", "onPurchase->contentNum:" + content_num);
        Log.d("OceanLog", "onPurchase->paymentChannel:" + payment_channel);
        Log.d("OceanLog", "onPurchase->currency:" + currency);
        Log.d("OceanLog", "onPurchase->isSuccess:" + is_success);
        Log.d("OceanLog", "onPurchase->currencyAmount:" + currency_amount);
        GameReportHelper.onEventPurchase(content_type, content_name, content_id, content_num, payment_channel, currency, is_success, currency_amount);
    }

    /**
     * Passes the register method and its outcome straight to GameReportHelper.
     */
    @Override
    public void onRegister(String registerMethod, boolean is_success) {
        GameReportHelper.onEventRegister(registerMethod, is_success);
    }


}
