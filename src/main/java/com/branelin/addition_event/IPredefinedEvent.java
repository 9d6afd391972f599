package com.branelin.addition_event;

import java.util.HashMap;
import java.util.Map;

/**
 * A marketing platform's predefined reports (OceanLog is the ByteDance one).
 */
public interface IPredefinedEvent {
    void init(AddLogConfig addLogConfig);

    void logCustomEvent(String event, Map<String, Object> params);

    void onAdShow(String ad_unit_id, String mediation_type, String ad_source, HashMap custom_params);

    void onAdShowEnd(String ad_unit_id, String mediation_type, String ad_source, String network_ad_unit_id, HashMap custom_params);

    void onPurchase(String content_type, String content_name, String content_id, int content_num, String payment_channel,
                    String currency, boolean is_success, int currency_amount);

    void onRegister(String registerMethod, boolean is_success);
}
