/*
 * Wires the app's analytics and attribution SDKs and a retention tracker together through static
 * methods and static state. Several init methods read switches and keys from SDKConfigManager and
 * return early when a feature is off or its key is blank. The deprecated log*Event methods turn
 * one generic event name and parameter map into each vendor's own event and parameter names.
 * Attribution results are cached in static fields and pushed to whichever listener is registered
 * when the result arrives, so a listener set later has to read the getters instead. First-run and
 * retention markers persist through PreferencesUtil so they survive restarts.
 */
package com.branelin.sdk.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.aliyun.sls.android.core.SLSAndroid;
import com.aliyun.sls.android.core.SLSLog;
import com.aliyun.sls.android.core.configuration.Configuration;
import com.aliyun.sls.android.core.configuration.Credentials;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.valderia.core.config.info.BranelinSDKCallback;
import com.valderia.core.config.info.BranelinSDKError;
import com.valderia.core.func.attribute.SEAttributeSDK;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.config.SDKConfigManager;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InternalInitUtil {

    /**
     * Preference keys for the three target days computed on the first run of initRetention, stored
     * as yyyyMMdd strings and compared to today's string on later runs.
     */
    private static final String KEY_FIRST_LOGIN_NEXT_TWO_DATE = "first_active_next_two_date";
    private static final String KEY_FIRST_LOGIN_NEXT_SEVEN_DATE = "first_active_next_seven_date";
    private static final String KEY_FIRST_LOGIN_NEXT_THREE_DATE = "first_active_next_three_date";
    /**
     * Per-day flags set once a retention event has been logged, so each retention event fires at
     * most once per install.
     */
    private static final String KEY_FINISH_TWO_RETENTION = "finish_two_retention";
    private static final String KEY_FINISH_SEVEN_RETENTION = "finish_seven_retention";
    private static final String KEY_FINISH_THREE_RETENTION = "finish_three_retention";


    /**
     * Key for the first-seen timestamp written by recordHour_24.
     */
    private static final String KEY_HOURS_24 = "24hours_active";


    /**
     * Receives AppsFlyer install conversion data after every value has been turned into a String.
     */
    public interface InternalAFConversionListener {
        void onInstallConversionDataLoaded(Map<String, String> cacheData);
    }

    /**
     * Receives the deferred app link result from the Facebook SDK unchanged.
     */
    public interface InternalFBAppLinkListener {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    /**
     * Replaced by a new map on each AppsFlyer conversion success; stays null until the first
     * success, so callers of the getter must handle null.
     */
    private static Map<String, String> cacaheAFData;
    /**
     * Holds the last successful result of the attribution SDK started by startInitAttribute; null
     * until then.
     */
    private static String cacheAttData;

    public static Map<String, String> getCacaheAFData() {
        return cacaheAFData;
    }

    public static String getCacheAttData() {
        return cacheAttData;
    }

    /**
     * Read inside the async attribution callback, so it must be set before the result arrives to
     * be notified; otherwise use getCacheAttData.
     */
    private static BranelinSDKCore.AttConversionListener attConversionListener;

    public static void setAttConversionListener(BranelinSDKCore.AttConversionListener attConversionListener) {
        InternalInitUtil.attConversionListener = attConversionListener;
    }

    /**
     * Notified only for conversion results that arrive while it is set; there is no replay of
     * earlier data.
     */
    private static InternalAFConversionListener listener;

    public static void setListener(InternalAFConversionListener listener) {
        InternalInitUtil.listener = listener;
    }

    /**
     * Checked when the deferred app link fetch completes, not when fbAppLink is called, so it can
     * be set after the call as long as it is set before the callback.
     */
    private static InternalFBAppLinkListener internalFBAppLinkListener;

    public static void setInternalFBAppLinkListener(InternalFBAppLinkListener internalFBAppLinkListener) {
        InternalInitUtil.internalFBAppLinkListener = internalFBAppLinkListener;
    }

    /**
     * Records the first-call time and a zero count under the "active_pre" preferences. Once either
     * stored value is non-zero the method does nothing, so repeated calls keep the original
     * timestamp; since the count is written as 0, it is the timestamp that blocks later writes.
     */
    public static void dayFiveTimeAFEvent(Context context) {
        long lastAfEventHappenTime = PreferencesUtil.getLong(context, "active_pre", "first_five_times_afEvent", 0);
        int totalCount = PreferencesUtil.getInt(context, "active_pre", "total_count", 0);
        if (lastAfEventHappenTime != 0 || totalCount != 0) {
            return;
        }
        PreferencesUtil.putLong(context, "active_pre", "first_five_times_afEvent", new Date(System.currentTimeMillis()).getTime());
        PreferencesUtil.putInt(context, "active_pre", "total_count", 0);
    }


    /**
     * Off by default: the fetch runs only when the enable_facebook_applink switch is true. The
     * result comes back asynchronously and is only logged if no listener is set at that moment.
     */
    public static void fbAppLink(Context context) {
        if (!SDKConfigManager.getBooleanngConfig("enable_facebook_applink", false, context)) {
            return;
        }
        LogUtil.d("open facebook applink");
        AppLinkData.fetchDeferredAppLinkData(context,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        LogUtil.e("facebook linkData successful");
                        if (internalFBAppLinkListener != null) {
                            internalFBAppLinkListener.onDeferredAppLinkDataFetched(appLinkData);
                        }
                    }
                }
        );
    }

    /**
     * Created lazily on the first logFacebookEvent call that passes the app id check, and reused
     * afterwards.
     */
    private static AppEventsLogger logger;

    /**
     * Maps the generic events "addToPayment" and "purchase" to Facebook's cart and purchase events
     * with fb_-prefixed parameters and passes any other event name through. The method does
     * nothing when the facebook_appid config is null or empty. ev must not be null, because
     * switching on a null String throws NullPointerException.
     */
    @Deprecated
    public static void logFacebookEvent(Context context, String ev, Map<String, Object> cev) {

        if (StringUtil.isNullOrEmpty(SDKConfigManager.getStringConfig("facebook_appid", context))) {
            return;
        }

        // Debug mode and app-event logging are switched on only when the logger is first created,
        // not on each call.
        if (logger == null) {
            logger = AppEventsLogger.newLogger(context);
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }

        if (cev == null) {
            cev = new HashMap<>();
        }
        Bundle bundle = new Bundle();
        // In the two named cases quantity must be an Integer, price a Long and the other known
        // keys Strings, or the casts throw ClassCastException; unknown keys are ignored.
        switch (ev) {
            case "addToPayment":
                for (Map.Entry<String, Object> entry : cev.entrySet()) {
                    if ("content_type".equals(entry.getKey())) {
                        bundle.putString("fb_content_type", (String) entry.getValue());
                    }
                    if ("content_id".equals(entry.getKey())) {
                        bundle.putString("fb_content_id", (String) entry.getValue());
                    }
                    if ("content".equals(entry.getKey())) {
                        bundle.putString("fb_content", (String) entry.getValue());
                    }
                    if ("currency".equals(entry.getKey())) {
                        bundle.putString("fb_currency", (String) entry.getValue());
                    }
                    if ("quantity".equals(entry.getKey())) {
                        bundle.putInt("fb_num_items", (Integer) entry.getValue());
                    }
                    if ("price".equals(entry.getKey())) {
                        bundle.putLong("fb_price", (Long) entry.getValue());
                    }
                    if ("order_id".equals(entry.getKey())) {
                        bundle.putString("fb_order_id", (String) entry.getValue());
                    }
                }
                logger.logEvent("fb_mobile_add_to_cart", bundle);
                LogUtil.d("facebook event send ev:" + "fb_mobile_add_to_cart");
                break;

            case "purchase":
                // Defaults used when the map lacks the keys. For example {"price": 499L,
                // "currency": "EUR"} calls logPurchase with amount 499 and EUR, while an empty map
                // sends 0 USD.
                String currency = "USD";
                long sEvprice = 0L;
                for (Map.Entry<String, Object> entry : cev.entrySet()) {
                    if ("content_type".equals(entry.getKey())) {
                        bundle.putString("fb_content_type", (String) entry.getValue());
                    }
                    if ("content_id".equals(entry.getKey())) {
                        bundle.putString("fb_content_id", (String) entry.getValue());
                    }
                    if ("content".equals(entry.getKey())) {
                        bundle.putString("fb_content", (String) entry.getValue());
                    }
                    if ("currency".equals(entry.getKey())) {
                        currency = (String) entry.getValue();
                        bundle.putString("fb_currency", (String) entry.getValue());
                    }
                    if ("quantity".equals(entry.getKey())) {
                        bundle.putInt("fb_num_items", (Integer) entry.getValue());
                    }
                    if ("price".equals(entry.getKey())) {
                        sEvprice = (Long) entry.getValue();
                        bundle.putLong("fb_price", (Long) entry.getValue());
                    }
                    if ("order_id".equals(entry.getKey())) {
                        bundle.putString("fb_order_id", (String) entry.getValue());
                    }
                }
                // Currency.getInstance throws IllegalArgumentException for a code that is not a
                // valid ISO 4217 code, so a bad "currency" value aborts the event.
                logger.logPurchase(new BigDecimal(sEvprice), Currency.getInstance(currency), bundle);
                LogUtil.d("facebook event send ev:" + "fb_mobile_purchase");
                break;

            default:
                // Values are copied under their own keys only if they are String, Integer, Long,
                // Float or Double; any other type, including null, is dropped without notice.
                for (Map.Entry<String, Object> entry : cev.entrySet()) {
                    LogUtil.d("logFacebookEvent entryKey:" + entry.getKey() + " entryValue:" + entry.getValue());
                    if (entry.getValue() instanceof String) {
                        bundle.putString(entry.getKey(), (String) entry.getValue());
                    } else if (entry.getValue() instanceof Integer) {
                        bundle.putInt(entry.getKey(), (Integer) entry.getValue());
                    } else if (entry.getValue() instanceof Long) {
                        bundle.putLong(entry.getKey(), (Long) entry.getValue());
                    } else if (entry.getValue() instanceof Float) {
                        bundle.putFloat(entry.getKey(), (Float) entry.getValue());
                    } else if (entry.getValue() instanceof Double) {
                        bundle.putDouble(entry.getKey(), (Double) entry.getValue());
                    }
                }
                logger.logEvent(ev, bundle);
                LogUtil.d("facebook event send ev:" + ev);
                break;

        }
    }


    /**
     * Set only after a successful setup. If the switch was off, it stays false, and the next
     * initFirebase call reads the config again.
     */
    private static boolean hadInitFirebase;
    /**
     * Gate for logFirebaseEvent, so events are silently dropped until initFirebase has run with
     * enable_firebase set to true.
     */
    private static boolean enableFirebase;

    private static FirebaseAnalytics mFirebaseAnalytics;

    @Deprecated
    public static void initFirebase(Context context) {

        if (hadInitFirebase) {
            return;
        }

        // The switch is read before anything is initialized, so a disabled config leaves Firebase
        // untouched.
        enableFirebase = SDKConfigManager.getBooleanngConfig("enable_firebase", false, context);
        if (!enableFirebase) {
            return;
        }

        FirebaseApp.initializeApp(context);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // The fetch and activate of remote config runs asynchronously; this method does not wait
        // for it, and the completion only logs whether new values were activated.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            Boolean updated = task.getResult();
                            LogUtil.d("Firebase Config params update:" + updated.booleanValue());
                        }
                    }
                });
        // Marked done once the fetch has been issued, not when it completes.
        hadInitFirebase = true;
    }

    /**
     * Maps the same generic events as logFacebookEvent onto Firebase names: "addToPayment" becomes
     * add_to_cart, "purchase" stays purchase, and order_id is renamed to transaction_id. Any other
     * event name is sent unchanged. Requires a prior successful initFirebase call, because
     * enableFirebase is only set there.
     */
    @Deprecated
    public static void logFirebaseEvent(Context context, String event, Map<String, Object> cev) {

        if (!enableFirebase) {
            return;
        }

        // Fallback in case the instance was not created, so logEvent below always has an instance.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }

        Bundle bundle = new Bundle();

        String logEv = event;

        if (cev == null) {
            cev = new HashMap<>();
        }

        // The same casting rules apply as in logFacebookEvent: quantity as Integer, price as Long,
        // the rest as String.
        switch (event) {
            case "addToPayment":
                for (Map.Entry<String, Object> entry : cev.entrySet()) {
                    if ("content_type".equals(entry.getKey())) {
                        bundle.putString("content_type", (String) entry.getValue());
                    }
                    if ("content_id".equals(entry.getKey())) {
                        bundle.putString("content_id", (String) entry.getValue());
                    }
                    if ("content".equals(entry.getKey())) {
                        bundle.putString("content", (String) entry.getValue());
                    }
                    if ("currency".equals(entry.getKey())) {
                        bundle.putString("currency", (String) entry.getValue());
                    }
                    if ("quantity".equals(entry.getKey())) {
                        bundle.putInt("quantity", (Integer) entry.getValue());
                    }
                    if ("price".equals(entry.getKey())) {
                        bundle.putLong("price", (Long) entry.getValue());
                    }
                    if ("order_id".equals(entry.getKey())) {
                        bundle.putString("transaction_id", (String) entry.getValue());
                    }
                }
                logEv = "add_to_cart";
                break;

            case "purchase":
                for (Map.Entry<String, Object> entry : cev.entrySet()) {
                    if ("content_type".equals(entry.getKey())) {
                        bundle.putString("content_type", (String) entry.getValue());
                    }
                    if ("content_id".equals(entry.getKey())) {
                        bundle.putString("content_id", (String) entry.getValue());
                    }
                    if ("content".equals(entry.getKey())) {
                        bundle.putString("content", (String) entry.getValue());
                    }
                    if ("currency".equals(entry.getKey())) {
                        bundle.putString("currency", (String) entry.getValue());
                    }
                    if ("quantity".equals(entry.getKey())) {
                        bundle.putInt("quantity", (Integer) entry.getValue());
                    }
                    if ("price".equals(entry.getKey())) {
                        bundle.putLong("price", (Long) entry.getValue());
                    }
                    if ("order_id".equals(entry.getKey())) {
                        bundle.putString("transaction_id", (String) entry.getValue());
                    }
                }
                logEv = "purchase";
                break;

            default:
                for (Map.Entry<String, Object> entry : cev.entrySet()) {
                    LogUtil.d("logFirebaseEvent entryKey:" + entry.getKey() + " entryValue:" + entry.getValue());
                    if (entry.getValue() instanceof String) {
                        bundle.putString(entry.getKey(), (String) entry.getValue());
                    } else if (entry.getValue() instanceof Integer) {
                        bundle.putInt(entry.getKey(), (Integer) entry.getValue());
                    } else if (entry.getValue() instanceof Long) {
                        bundle.putLong(entry.getKey(), (Long) entry.getValue());
                    } else if (entry.getValue() instanceof Float) {
                        bundle.putFloat(entry.getKey(), (Float) entry.getValue());
                    } else if (entry.getValue() instanceof Double) {
                        bundle.putDouble(entry.getKey(), (Double) entry.getValue());
                    }
                }
                break;
        }

        mFirebaseAnalytics.logEvent(logEv, bundle);

        LogUtil.d("firebase event send ev:" + logEv);
    }


    /**
     * Builds the list of runtime permissions to ask for, then starts domestic attribution. Each
     * permission is included only if both its base config switch (default false) and its extern
     * switch (default true) are true. On the first call, attribution starts only after the
     * permission dialog finishes; on later calls it starts at once.
     */
    @Deprecated
    public static void initAttribute(final Context context) {
        List<String> arrayList = new ArrayList<>();
        boolean isneedWriteSDCard = com.valderia.core.config.SDKConfigManager.getInstance().getBooleanConfig(
                "permission_write_external_storage", false, context);
        if (isneedWriteSDCard)
            isneedWriteSDCard = com.valderia.core.config.SDKConfigManager.getInstance()
                    .getExternBooleanConfig("permission_write_external_storage", context, true);
        if (isneedWriteSDCard)
            arrayList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //判断权限库保密工具获取保密方式位置的开关，如果成功，还需要判断游戏是否需要该权限
        boolean isneedLocation = com.valderia.core.config.SDKConfigManager.getInstance().getBooleanConfig(
                "permission_location", false, context);
        if (isneedLocation)
            isneedLocation = com.valderia.core.config.SDKConfigManager.getInstance()
                    .getExternBooleanConfig("permission_location", context, true);
        if (isneedLocation) {
            arrayList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        LogUtil.i("arrayList permission:" + arrayList);
        // The array is the same length as the list and filled by position, so each requested
        // permission is paired with its purpose text at the same index; with both switches off it
        // is empty.
        PermissionPurposeBean[] purposeBeans = new PermissionPurposeBean[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(arrayList.get(i))) {
                purposeBeans[i] = new PermissionPurposeBean("存放图片和应用，读取图片进行分享", Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (Manifest.permission.READ_PHONE_STATE.equals(arrayList.get(i))) {
                purposeBeans[i] = new PermissionPurposeBean("用于识别设备，进行信息推送和安全保证等功能", Manifest.permission.READ_PHONE_STATE);
            }
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(arrayList.get(i))) {
                purposeBeans[i] = new PermissionPurposeBean("推荐您可能感兴趣的内容/商业广告等信息，丰富信息推荐维度", Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }

        // "is_first_permission" defaults to true, so only the first call asks. It is cleared right
        // after askPermission is called, not in the callback, so if the ask never finishes, later
        // calls go straight to startInitAttribute.
        if (PreferencesUtil.getBoolean(context, "is_first_permission", true)) {
            PermissionFactory.create(context, purposeBeans).askPermission(context, new IPermRequestCallBack() {
                @Override
                public void onFinishPermissionAsk() {
                    LogUtil.i("CmdSdkInit---onFinishPermissionAsk");
                    startInitAttribute(context);
                }
            });
            PreferencesUtil.putBoolean(context, "is_first_permission", false);
        } else {
            startInitAttribute(context);
        }
    }

    /**
     * Does nothing unless attribute_domestic is true. The permission_read_phone_state switch
     * decides whether the attribution SDK may use the IMEI. The result arrives asynchronously:
     * success caches the string and notifies attConversionListener if it is set, while failure is
     * only logged.
     */
    public static void startInitAttribute(final Context context) {
        boolean isStartAttribute = com.valderia.core.config.SDKConfigManager.getInstance()
                .getBooleanConfig("attribute_domestic", false, context);
        if (isStartAttribute) {
            LogUtil.i("attribute", "begin");
            boolean canReadImeiByPermission = com.valderia.core.config.SDKConfigManager.getInstance()
                    .getBooleanConfig("permission_read_phone_state", false, context);
            SEAttributeSDK.getInstance().setEnableImei(canReadImeiByPermission);
            SEAttributeSDK.getInstance().start(context, new BranelinSDKCallback<String>() {
                @Override
                public void success(String attributeData) {
                    LogUtil.i("attribute", "attributeDataSuccess:" + attributeData);
                    cacheAttData = attributeData;
                    if (attConversionListener != null) {
                        attConversionListener.onInstallConversionDataLoaded(cacheAttData);
                    }
                }

                @Override
                public void failure(BranelinSDKError errorInfo) {
                    LogUtil.i("attribute", "attributeDataFailure:" + errorInfo.toString());
                }
            });
        }
    }

    /**
     * Sets up AppsFlyer and returns early when appsflyer_dev_key is blank. The Puid becomes the
     * customer user id, and Android id collection and the out-of-store value are optional config
     * switches. The deep link listener and conversion listener are attached through
     * subscribeForDeepLink and init before start is called, so both are in place when the SDK
     * begins reporting.
     */
    public static void initAppsfyler(final Context context) {

        String afdevkey = SDKConfigManager.getStringConfig("appsflyer_dev_key", context);
        if (StringUtil.isBlank(afdevkey)) {
            return;
        }

        LogUtil.i("testLog AppsFlyer init start");
        AppsFlyerLib instance = AppsFlyerLib.getInstance();
        instance.setDebugLog(false);
        instance.setCustomerUserId(Puid.getPuid(context));

        boolean afcollectAndroidId = SDKConfigManager.getBooleanngConfig("af_collect_android_id", false, context);
        if (afcollectAndroidId) {
            instance.setCollectAndroidID(true);
            instance.setAndroidIdData(FingerInfo.getFinger(context).getAndroid_id(context));
        }

        String afoutofStore = SDKConfigManager.getStringConfig("af_out_of_store", context);
        if (!StringUtil.isBlank(afoutofStore)) {
            instance.setOutOfStore(afoutofStore);
        }

        instance.setMinTimeBetweenSessions(2);

        // Every resolution is reported as an AFOnDeepLinkResolved SDK info event. The deep link
        // fields are added only when a link is present, while status is always included.
        instance.subscribeForDeepLink(new DeepLinkListener() {
            @Override
            public void onDeepLinking(DeepLinkResult deepLinkResult) {
                Map<String, Object> param = new HashMap<>();
                DeepLink deepLink = deepLinkResult.getDeepLink();
                if (deepLink != null) {
                    param.put("deeplinkValue", deepLink.getDeepLinkValue());
                    param.put("matchType", deepLink.getMatchType());
                    param.put("clickHTTPReferrer", deepLink.getClickHttpReferrer());
                    param.put("mediaSource", deepLink.getMediaSource());
                    param.put("campaign", deepLink.getCampaign());
                    param.put("campaignId", deepLink.getCampaignId());
                    param.put("afSub1", deepLink.getAfSub1());
                    param.put("afSub2", deepLink.getAfSub2());
                    param.put("afSub3", deepLink.getAfSub3());
                    param.put("afSub4", deepLink.getAfSub4());
                    param.put("afSub5", deepLink.getAfSub5());
                    param.put("isDeferred", deepLink.isDeferred());
                }

                param.put("status", deepLinkResult.getStatus());

                LogUtil.i("Appsfyler AFOnDeepLinkResolved：" + deepLinkResult.getStatus());

                BranelinSDKEvents.logSDKInfo("AFOnDeepLinkResolved", param, new BranelinSDKModuleInfo("sdk", "sdkinit"));
            }
        });

        // Read once before init and captured by the callbacks, so both the conversion event and
        // the AFInit event carry the same uid.
        final String afUid = instance.getAppsFlyerUID(context);
        instance.init(afdevkey, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Adds the uid into the map the SDK passed in before it is logged as
                // AFOnConversionDataReceived.
                conversionData.put("afuid", afUid);
                BranelinSDKEvents.logSDKInfo("AFOnConversionDataReceived", conversionData, new BranelinSDKModuleInfo("sdk", "sdkinit"));
                LogUtil.i("onInstallConversionDataLoaded: " + conversionData);

                cacaheAFData = new HashMap<>();

                // Each value is turned into text with String.valueOf, so a null becomes "null" and
                // a Boolean true becomes "true". For example {"is_first_launch": true} is cached
                // as {"is_first_launch": "true", "afuid": <uid>}.
                for (Map.Entry<String, Object> entry : conversionData.entrySet()) {
                    cacaheAFData.put(entry.getKey(), String.valueOf(entry.getValue()));
                }

                if (listener != null) {
                    listener.onInstallConversionDataLoaded(cacaheAFData);
                }
            }

            @Override
            public void onConversionDataFail(String s) {
                LogUtil.e("onConversionDataFail:" + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                LogUtil.i("onAppOpenAttribution: " + attributionData);
            }

            @Override
            public void onAttributionFailure(String s) {
                LogUtil.i("onAttributionFailure:" + s);
            }
        }, context);

        // Started with the application context rather than the caller's context, so the SDK does
        // not hold on to a short-lived one.
        instance.start(context.getApplicationContext());

        // The anonymous HashMap subclass is only a shorthand to build a one-entry map inline.
        BranelinSDKEvents.logSDKInfo("AFInit", new HashMap() {{
            put("afuid", afUid);
        }}, new BranelinSDKModuleInfo("sdk", "sdkinit"));

        LogUtil.i("testLog AppsFlyer init finish:" + afUid);
    }

    /**
     * Renames "addToPayment" to af_add_to_cart, "purchase" to af_purchase and "login" to af_login.
     * For the first two, only the seven known keys are kept, each renamed with an af_ prefix and
     * keeping its original value object, so no casts can fail here. For login and other events the
     * whole map is forwarded. For example ("purchase", {"price": 499L, "note": "x"}) sends
     * af_purchase with {"af_price": 499L}.
     */
    @Deprecated
    public static void logAFEvent(Context context, String ev, Map<String, Object> cev) {

        Map<String, Object> clev = new HashMap<>();
        String logEv = ev;
        if (cev == null) {
            cev = new HashMap<>();
        }

        switch (ev) {
            case "addToPayment":
                for (Map.Entry<String, Object> entry : cev.entrySet()) {
                    if ("content_type".equals(entry.getKey())) {
                        clev.put("af_content_type", entry.getValue());
                    }
                    if ("content_id".equals(entry.getKey())) {
                        clev.put("af_content_id", entry.getValue());
                    }
                    if ("content".equals(entry.getKey())) {
                        clev.put("af_content", entry.getValue());
                    }
                    if ("currency".equals(entry.getKey())) {
                        clev.put("af_currency", entry.getValue());
                    }
                    if ("quantity".equals(entry.getKey())) {
                        clev.put("af_quantity", entry.getValue());
                    }
                    if ("price".equals(entry.getKey())) {
                        clev.put("af_price", entry.getValue());
                    }
                    if ("order_id".equals(entry.getKey())) {
                        clev.put("af_order_id", entry.getValue());
                    }
                }
                logEv = "af_add_to_cart";
                break;

            case "purchase":
                for (Map.Entry<String, Object> entry : cev.entrySet()) {
                    if ("content_type".equals(entry.getKey())) {
                        clev.put("af_content_type", entry.getValue());
                    }
                    if ("content_id".equals(entry.getKey())) {
                        clev.put("af_content_id", entry.getValue());
                    }
                    if ("content".equals(entry.getKey())) {
                        clev.put("af_content", entry.getValue());
                    }
                    if ("currency".equals(entry.getKey())) {
                        clev.put("af_currency", entry.getValue());
                    }
                    if ("quantity".equals(entry.getKey())) {
                        clev.put("af_quantity", entry.getValue());
                    }
                    if ("price".equals(entry.getKey())) {
                        clev.put("af_price", entry.getValue());
                    }
                    if ("order_id".equals(entry.getKey())) {
                        clev.put("af_order_id", entry.getValue());
                    }
                }
                logEv = "af_purchase";
                break;

            case "login":
                clev.putAll(cev);
                logEv = "af_login";
                break;

            default:
                clev.putAll(cev);
                break;
        }

        AppsFlyerLib.getInstance().logEvent(context, logEv, clev);

        LogUtil.d("appsflyer event send ev:" + logEv);
    }
    /**
     * Logs a first_open event when the "first_open" flag reads false, then always sets it. Next it
     * computes retention target days on the first run and checks them on later runs. On the first
     * run, or if any stored date is blank, all three dates are rewritten from today and no
     * retention event fires.
     */
    public static void initRetention(Context context) {
        if (!PreferencesUtil.getBoolean(context, "first_open")) {
            BranelinSDKEvents.logCustomEvent("first_open", null);
        }

        PreferencesUtil.putBoolean(context, "first_open", true);

        recordHour_24(context);

        String nextTwoDate = PreferencesUtil.getString(context, KEY_FIRST_LOGIN_NEXT_TWO_DATE, null);
        String nextSevenDate = PreferencesUtil.getString(context, KEY_FIRST_LOGIN_NEXT_SEVEN_DATE, null);
        String nextThreeDate = PreferencesUtil.getString(context, KEY_FIRST_LOGIN_NEXT_THREE_DATE, null);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date nowDate = new Date(System.currentTimeMillis());
        String todayStr = simpleDateFormat.format(nowDate);
        // Each retention event fires only if the app runs on exactly the stored day, because this
        // is string equality and not an on-or-after test; once that day has passed, that event can
        // no longer fire.
        if (!StringUtil.isBlank(nextTwoDate) && !StringUtil.isBlank(nextSevenDate) && !StringUtil.isBlank(nextThreeDate)) {

            if (!PreferencesUtil.getBoolean(context, KEY_FINISH_TWO_RETENTION, false)) {
                if (nextTwoDate.equals(todayStr)) {
                    PreferencesUtil.putBoolean(context, KEY_FINISH_TWO_RETENTION, true);
                    BranelinSDKEvents.logCustomEvent("retentionDay1", null);
                } else {
                    LogUtil.i("logAFEvent---no next two");
                }
            } else {
                LogUtil.i("logAFEvent---sdk_active_retention_2 had logged");
            }

            if (!PreferencesUtil.getBoolean(context, KEY_FINISH_SEVEN_RETENTION, false)) {
                if (nextSevenDate.equals(todayStr)) {
                    PreferencesUtil.putBoolean(context, KEY_FINISH_SEVEN_RETENTION, true);
                    BranelinSDKEvents.logCustomEvent("retentionDay7", null);
                } else {
                    LogUtil.i("logAFEvent---no next seven");
                }
            } else {
                LogUtil.i("logAFEvent---sdk_active_retention_7 had logged");
            }

            if (!PreferencesUtil.getBoolean(context, KEY_FINISH_THREE_RETENTION, false)) {
                if (nextThreeDate.equals(todayStr)) {
                    PreferencesUtil.putBoolean(context, KEY_FINISH_THREE_RETENTION, true);
                    BranelinSDKEvents.logCustomEvent("retentionDay3", null);
                } else {
                    LogUtil.i("logAFEvent---no next three");
                }
            } else {
                LogUtil.i("logAFEvent---sdk_active_retention_3 had logged");
            }

        } else {
            // The "two", "three" and "seven" targets are today plus 1, 2 and 6 days. Calendar is
            // lenient by default, so setting a day past the month end rolls over: on day 30 of a
            // 31-day month, plus 6 gives day 36, which becomes day 5 of the next month.
            Calendar calendarTwo = Calendar.getInstance();
            calendarTwo.setTime(nowDate);
            calendarTwo.set(Calendar.DATE, calendarTwo.get(Calendar.DATE) + 1);
            PreferencesUtil.putString(context, KEY_FIRST_LOGIN_NEXT_TWO_DATE,
                    simpleDateFormat.format(calendarTwo.getTime()));

            Calendar calendarSeven = Calendar.getInstance();
            calendarSeven.setTime(nowDate);
            calendarSeven.set(Calendar.DATE, calendarSeven.get(Calendar.DATE) + 6);
            PreferencesUtil.putString(context, KEY_FIRST_LOGIN_NEXT_SEVEN_DATE,
                    simpleDateFormat.format(calendarSeven.getTime()));

            Calendar calendarThree = Calendar.getInstance();
            calendarThree.setTime(nowDate);
            calendarThree.set(Calendar.DATE, calendarThree.get(Calendar.DATE) + 2);
            PreferencesUtil.putString(context, KEY_FIRST_LOGIN_NEXT_THREE_DATE,
                    simpleDateFormat.format(calendarThree.getTime()));

        }
    }

    /**
     * Stores the current time only when the stored value reads back as -1, which
     * PreferencesUtil.getLong is expected to return when the key is absent; an existing timestamp
     * is left as it is.
     */
    private static void recordHour_24(Context context) {
        long now_time = new Date(System.currentTimeMillis()).getTime();

        long former_24 = PreferencesUtil.getLong(context, KEY_HOURS_24);

        if (former_24 == -1) {
            PreferencesUtil.putLong(context, KEY_HOURS_24, now_time);
        }
    }

    /**
     * Returns true when bit value 2 is set in the application flags. Any exception while reading
     * them gives false.
     */
    public static boolean isDebugApp(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            return (applicationInfo.flags & 2) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true only if a package with the exact name "com.debug.helper" is in the installed
     * list; a null or empty list gives false. The list holds only packages this app is allowed to
     * see.
     */
    public static boolean checkAppInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packInfos = pm.getInstalledPackages(0);
        if (packInfos == null || packInfos.isEmpty()) {
            return false;
        }
        for (int i = 0; i < packInfos.size(); i++) {
            String packName = packInfos.get(i).packageName;
            if ("com.debug.helper".equals(packName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets up the SLS SDK with network diagnosis turned on. JSONObject.getString throws
     * JSONException if any of the five fields is missing, so a missing field stops setup before
     * SLSAndroid.initialize is reached. Only the endpoint, project and key id are logged; the
     * secret key and access key secret are not.
     */
    public static void initSLSSdk(final Context context, JSONObject json) throws JSONException {
        String secretKey = json.getString("secretKey");
        String endpoint = json.getString("endpoint");
        String project = json.getString("project");
        String accessKeyId = json.getString("accessKeyId");
        String accessKeySecret = json.getString("accessKeySecret");
        LogUtil.i("SLSUtil", String.format("endpoint:%s,project:%s,accessKeyId:%s",
                endpoint, project, accessKeyId));

        SLSLog.setLevel(0);

        Credentials credentials = new Credentials();
        Credentials.NetworkDiagnosisCredentials networkDiagnosisCredentials = credentials.getNetworkDiagnosisCredentials();
        networkDiagnosisCredentials.secretKey = secretKey;
        // The Puid is attached as an extension field so diagnosis data can be linked to this
        // device's id.
        networkDiagnosisCredentials.extension.put("puid", Puid.getPuid(context));
        networkDiagnosisCredentials.endpoint = endpoint;
        networkDiagnosisCredentials.project = project;
        networkDiagnosisCredentials.accessKeyId = accessKeyId;
        networkDiagnosisCredentials.accessKeySecret = accessKeySecret;

        // The configuration callback enables network diagnosis, and the "initSLSSdk end" log line
        // runs inside that callback, not after initialize returns.
        SLSAndroid.initialize(context, credentials, new SLSAndroid.OptionConfiguration() {
            @Override
            public void onConfiguration(Configuration config) {
                config.enableNetworkDiagnosis = true;
                LogUtil.i("initSLSSdk end");
            }
        });
    }

}
