/*
 * Forwards one app event, given as a name plus a loose key/value map, to three analytics SDKs:
 * AppsFlyer, Facebook and Firebase. Each method first checks its own enable flag in
 * SDKConfigManager and returns without sending when that flag is off. It then treats a null map as
 * empty, renames the shared keys (value, currency, content_type, content_id, content, quantity,
 * price, order_id) into that SDK's keys and drops "advData". Finally it maps a few known event
 * names to the SDK's own names before sending. The methods share no state, so OnEventManager can
 * call them in any order or combination.
 */
package com.branelin.addition_event;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.LogUtil;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class Logger {

    /**
     * Sends to AppsFlyer without checking value types, because AppsFlyer takes a plain Map; a null
     * or odd-typed value goes through as given. A null eventName throws NullPointerException at
     * the name mapping, after the parameters are built.
     */
    public static void logAFEvent(Context mContext, String eventName, Map<String,Object> eventParams) {
        if(!SDKConfigManager.getInstance().enableAF(mContext)){
            return;
        }
        // The renamed parameters go into a new map, so the caller's map is read but never changed.
        // The same map can therefore be passed on to the Facebook and Firebase methods afterwards.
        Map<String,Object> eventVals = new HashMap<>();
        if (eventParams == null) {
            eventParams = new HashMap<>();
        }
        // Only the key changes and the value is copied across untouched, while unlisted keys pass
        // through as they are. For example, {"value": 9.99, "level": 3} becomes {"af_revenue":
        // 9.99, "level": 3}.
        for (Map.Entry<String, Object> entry : eventParams.entrySet()) {
            String entryKey;
            Object entryValue;
            if ("value".equals(entry.getKey())) {
                entryKey = "af_revenue";
                entryValue = entry.getValue();
            } else if ("currency".equals(entry.getKey())) {
                entryKey = "af_currency";
                entryValue = entry.getValue();
            } else if ("content_type".equals(entry.getKey())) {
                entryKey = "af_content_type";
                entryValue = entry.getValue();
            } else if ("content_id".equals(entry.getKey())) {
                entryKey = "af_content_id";
                entryValue = entry.getValue();
            } else if ("content".equals(entry.getKey())) {
                entryKey = "af_content";
                entryValue = entry.getValue();
            } else if ("quantity".equals(entry.getKey())) {
                entryKey = "af_quantity";
                entryValue = entry.getValue();
            } else if ("price".equals(entry.getKey())) {
                entryKey = "af_price";
                entryValue = entry.getValue();
            } else if ("order_id".equals(entry.getKey())) {
                entryKey = "af_order_id";
                entryValue = entry.getValue();
            } else if ("advData".equals(entry.getKey())) {
                continue;
            } else {
                entryKey = entry.getKey();
                entryValue = entry.getValue();
            }
            eventVals.put(entryKey, entryValue);
        }
        // The two contains() tests run ahead of, or between, the exact matches and take any name
        // holding that text. For example, "24hours_ad_view" becomes "af_24hours_ad_view" and
        // "pass_level_4" becomes "af_pass_level_4". A name that matches nothing is sent unchanged.
        if(eventName.contains("24hours_ad_")){
            eventName = "af_"+eventName;
        } else if (eventName.equals("ad_view")){
            eventName = "af_ad_view";
        }else if (eventName.equals("ad_click")){
            eventName = "af_ad_click";
        }else if (eventName.equals("login")){
            eventName = "af_login";
        }else if (eventName.equals("addToPayment")){
            eventName = "af_add_to_cart";
        }else if (eventName.equals("purchase")){
            eventName = "af_purchase";
        }else if (eventName.contains("pass_level")){
            eventName = "af_"+eventName;
        }else if (eventName.equals("first_open")){
            eventName = "af_first_opened";
        }else if (eventName.equals("tutorialComplete")){
            eventName = "af_tutorial_completion";
        }else if (eventName.equals("first_pay")){
            eventName = "af_first_pay";
        }
        AppsFlyerLib.getInstance().logEvent(mContext,eventName,eventVals);
        LogUtil.e("addition_event", "appsflyer event send eventName:" + eventName);
        LogUtil.e("addition_event", "appsflyer event send eventParams:" + eventVals);
    }


    /**
     * Unlike the AppsFlyer path, this one copies values into a typed Bundle, so the expected types
     * matter. A "purchase" event is sent through logPurchase, and every other event goes through
     * logEvent.
     */
    public static void logFacebookEvent(Context mContext, String eventName, Map<String, Object> eventParams) {
        if(!SDKConfigManager.getInstance().enableFB(mContext)){
            return;
        }
        AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
        if (eventParams == null) {
            eventParams = new HashMap<>();
        }
        Bundle bundle = new Bundle();
        // These defaults are only read by the purchase branch. A purchase with no "price" or
        // "currency" entry is logged as 0 USD.
        double price = 0;
        String currency = "USD";
        for (Map.Entry<String, Object> entry : eventParams.entrySet()) {
            LogUtil.d("addition_event", "logFacebookEvent entryKey:" + entry.getKey() + " entryValue:" + entry.getValue());
            if ("content_type".equals(entry.getKey())) {
                // Known keys are cast without a type check. Content fields and order_id must be
                // String, quantity must be Integer, and price and value must be Double. Any other
                // type, such as an Integer price, throws ClassCastException and leaves the method
                // before anything is sent.
                bundle.putString("fb_content_type", (String) entry.getValue());
            } else if ("content_id".equals(entry.getKey())) {
                bundle.putString("fb_content_id", (String) entry.getValue());
            } else if ("content".equals(entry.getKey())) {
                bundle.putString("fb_content", (String) entry.getValue());
            } else if ("currency".equals(entry.getKey())) {
                currency = (String) entry.getValue();
                bundle.putString("fb_currency", (String) entry.getValue());
            } else if ("quantity".equals(entry.getKey())) {
                bundle.putInt("fb_num_items", (int) entry.getValue());
            } else if ("price".equals(entry.getKey())) {
                price = (double) entry.getValue();
                bundle.putDouble("fb_price", price);
            } else if ("value".equals(entry.getKey())) {
                bundle.putDouble("_valueToSum", (double) entry.getValue());
            } else if ("order_id".equals(entry.getKey())) {
                bundle.putString("fb_order_id", (String) entry.getValue());
            } else if ("advData".equals(entry.getKey())) {
                continue;
            } else {
                // Unrecognised keys are kept only for String, Integer, Long, Float and Double
                // values. Other types and null values are skipped without any error.
                if (entry.getValue() instanceof String) {
                    bundle.putString(entry.getKey(), (String) entry.getValue());
                } else if (entry.getValue() instanceof Integer) {
                    bundle.putInt(entry.getKey(), (int) entry.getValue());
                } else if (entry.getValue() instanceof Long) {
                    bundle.putLong(entry.getKey(), (long) entry.getValue());
                } else if (entry.getValue() instanceof Float) {
                    bundle.putFloat(entry.getKey(), (float) entry.getValue());
                } else if (entry.getValue() instanceof Double) {
                    bundle.putDouble(entry.getKey(), (double) entry.getValue());
                }
            }
        }
        // The purchase amount comes from "price", not "value"; "value" only goes into the bundle
        // as _valueToSum. Currency.getInstance throws IllegalArgumentException for a code that is
        // not an ISO 4217 currency.
        if (eventName.equals("purchase")) {
            logger.logPurchase(new BigDecimal(price), Currency.getInstance(currency), bundle);
        } else {
            if (eventName.contains("24hours_ad_")) {
                eventName = "fb_" + eventName;
            } else if (eventName.equals("ad_view")) {
                eventName = "AdImpression";
            } else if (eventName.equals("ad_click")) {
                eventName = "AdClick";
            } else if (eventName.contains("pass_level")) {
                eventName = "fb_" + eventName;
            } else if (eventName.equals("addToPayment")) {
                eventName = "fb_mobile_add_to_cart";
            } else if (eventName.equals("tutorialComplete")) {
                eventName = "fb_mobile_tutorial_completion";
            } else if (eventName.equals("first_pay")) {
                // A "first_pay" event stops here, so nothing is sent to Facebook and the send line
                // below is not logged.
                return;
            }
            logger.logEvent(eventName, bundle);
        }
        LogUtil.e("addition_event", "facebook event send eventName:" + eventName);
    }

    /**
     * The content keys keep their own names, and the rest use FirebaseAnalytics.Param constants.
     * "value" has no special case, so it falls to the generic branch and is kept under the key
     * "value" when its type is supported.
     */
    public static void logFirebaseEvent(Context mContext, String eventName, Map<String, Object> eventParams) {
        if(!SDKConfigManager.getInstance().enableFirebase(mContext)){
            return;
        }
        Bundle bundle = new Bundle();
        if (eventParams == null) {
            eventParams = new HashMap<>();
        }
        for (Map.Entry<String, Object> entry : eventParams.entrySet()) {
            LogUtil.i("addition_event", "logFirebaseEvent entryKey:" + entry.getKey() + " entryValue:" + entry.getValue());
            if ("content_type".equals(entry.getKey())) {
                bundle.putString("content_type", (String) entry.getValue());
            } else if ("content_id".equals(entry.getKey())) {
                bundle.putString("content_id", (String) entry.getValue());
            } else if ("content".equals(entry.getKey())) {
                bundle.putString("content", (String) entry.getValue());
            } else if ("currency".equals(entry.getKey())) {
                bundle.putString(FirebaseAnalytics.Param.CURRENCY, (String) entry.getValue());
            } else if ("quantity".equals(entry.getKey())) {
                bundle.putInt(FirebaseAnalytics.Param.QUANTITY, (int) entry.getValue());
            } else if ("price".equals(entry.getKey())) {
                bundle.putDouble(FirebaseAnalytics.Param.PRICE, (double) entry.getValue());
            } else if ("order_id".equals(entry.getKey())) {
                bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, (String) entry.getValue());
            } else if ("advData".equals(entry.getKey())) {
                continue;
            } else {
                if (entry.getValue() instanceof String) {
                    bundle.putString(entry.getKey(), (String) entry.getValue());
                } else if (entry.getValue() instanceof Integer) {
                    bundle.putInt(entry.getKey(), (int) entry.getValue());
                } else if (entry.getValue() instanceof Long) {
                    bundle.putLong(entry.getKey(), (long) entry.getValue());
                } else if (entry.getValue() instanceof Float) {
                    bundle.putFloat(entry.getKey(), (float) entry.getValue());
                } else if (entry.getValue() instanceof Double) {
                    bundle.putDouble(entry.getKey(), (double) entry.getValue());
                }
            }
        }
        // Mapping "purchase" to itself only stops the later tests from catching it. As in the
        // other methods, "first_pay" returns without sending, and names that match nothing are
        // sent unchanged.
        if(eventName.contains("24hours_ad_")){
            eventName = "fir_"+eventName;
        } else if (eventName.equals("ad_view")){
            eventName = FirebaseAnalytics.Event.AD_IMPRESSION;
        }else if (eventName.equals("ad_click")){
            eventName = "fir_ad_click";
        }else if (eventName.equals("purchase")){
            eventName = "purchase";
        }else if (eventName.equals("addToPayment")){
            eventName = FirebaseAnalytics.Event.ADD_TO_CART;
        }else if (eventName.contains("pass_level")){
            eventName = "fir_"+eventName;
        }else if (eventName.equals("tutorialComplete")){
            eventName = FirebaseAnalytics.Event.TUTORIAL_COMPLETE;
        }else if (eventName.equals("first_pay")){
            return;
        }
        FirebaseAnalytics.getInstance(mContext).logEvent(eventName,bundle);
        LogUtil.e("addition_event", "firebase event send eventName:" + eventName);
    }
}
