/*
 * Reports rewarded-ad lifecycle events to JMData and reports show outcomes to MarketManager. Every
 * event map starts from getBaseParamsMap, which adds the fixed SDK version, the platform,
 * mediationType and any user id stored by setUserId; ad events then add the unit, the type and
 * fields read from BranelinAdInfo. The static gameEntry links events: ErasuperStartLoadAd and
 * EraSuperClosePlayAd set it, and later events send it as AdEntrance. Errors while building or
 * sending the JMData event are caught and logged in every method except EraSuperUserValue.
 */
package com.valderia.ads.common;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.branelin.BranelinAdInfo;
import com.branelin.addition_event.MarketManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LManager {
    public static final String AD_VIDEO = "rewarded";
    public static final String TAG = "LManager";

    /**
     * Only gates the private log helper; elog and ilog always write.
     */
    public static boolean showLoadingLog;

    /**
     * Starts empty, so uid is left out of events until setUserId stores a non-empty value.
     */
    public static String currentUid = "";

    /**
     * Copied into every event map; if it is never assigned, the map holds null under
     * mediationType.
     */
    public static String mediationType;
    /**
     * Last unit passed to ErasuperStartLoadAd or EraSuperClosePlayAd, sent as AdEntrance by later
     * events; it is null until one of them runs.
     */
    public static String gameEntry;

    /**
     * The tag argument is ignored; messages go out under TAG and only while showLoadingLog is
     * true.
     */
    private static void log(String tag, String msg) {
        try {
            if (showLoadingLog) {
                LogUtil.e(TAG, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void elog(String msg) {
        LogUtil.e(TAG, msg);
    }

    public static void ilog(String msg) {
        LogUtil.i(TAG, msg);
    }

    /**
     * 上报公共参数
     */
    public static Map<String, Object> getBaseParamsMap() {
        // A new map is built on each call, so callers can add keys without affecting other events.
        Map<String, Object> params = new HashMap<>();
        params.put("SdkVersion", "1.0.4");
        params.put("os", "ANDROID");
        params.put("mediationType", mediationType);
        if (currentUid != null && currentUid.length() != 0) {
            params.put("uid", currentUid);
        }
        return params;
    }

    /**
     * Adds adUnitId and adType only when they are non-null and non-empty, so an empty unit id
     * leaves the key out instead of sending a blank value.
     */
    public static Map<String, Object> getBaseParamsMapWithAdUnitAndAdtype(String adUnitId, String adtype) {
        Map<String, Object> params = getBaseParamsMap();
        if (adUnitId != null && adUnitId.length() > 0) {
            params.put("adUnitId", adUnitId);
        }
        if (adtype != null && adtype.length() > 0) {
            params.put("adType", adtype);
        }
        return params;
    }


    /**
     * mopub开始初始化
     */
    public static void ErasuperInit() {
        try {
            Map<String, Object> params = getBaseParamsMap();
            JMData.onEvent("MopubInit", params);
        } catch (Exception e) {
            elog("ErasuperInit===ERR:" + e);
        }
    }

    /**
     * mopub初始化成功
     */
    public static void ErasuperInitSucc(Map<String, Object> paramsMap) {
        try {
            // Nests the caller's map as a JSONObject under params, so its keys do not merge with
            // the base keys.
            JSONObject params = new JSONObject(paramsMap);
            Map<String, Object> map = getBaseParamsMap();
            map.put("params", params);
            JMData.onEvent("MopubInitSucc", map);
        } catch (Exception e) {
            elog("ErasuperInitSucc===ERR:" + e);
        }
    }

    /**
     * mopub初始化失败
     */
    public static void ErasuperInitFailed(String code, int e) {
        try {
            Map<String, Object> params = getBaseParamsMap();
            // The String argument goes under reason and the int goes under code, whatever the
            // parameter names suggest.
            params.put("reason", code);
            params.put("code", e);
            JMData.onEvent("MopubInitFailed", params);
        } catch (Exception r) {
            elog("MopubInitFailed===ERR:" + r);
        }
    }

    /**
     * mopub开始请求广告
     *
     * @param adtype
     * @param adunit
     */
    public static void ErasuperStartLoadAd(String adtype, String adunit) {
        try {
            Map<String, Object> params = getBaseParamsMapWithAdUnitAndAdtype(adunit, adtype);
            JMData.onEvent("MopubStartLoadAd", params);
        } catch (Exception e) {
            elog("ErasuperStartLoadAd===ERR:" + e);
        }
        // Set after the report, so this event is unaffected and later events for this load carry
        // this unit as AdEntrance.
        gameEntry = adunit;
    }

    /**
     * mopub开始请求广告成功
     *
     * @param adtype
     * @param adunit
     */
    public static void ErasuperSuccLoadAd(String adtype, String adunit, BranelinAdInfo adInfo) {
        try {
            Map<String, Object> params = getBaseParamsMapWithAdUnitAndAdtype(adunit, adtype);
            // A null adInfo throws here, the catch logs it, and no event is sent.
            params.put("adSource", adInfo.getNetworkName());
            params.put("adPlacementId", adInfo.getPlacementId());
            params.put("AdEntrance", gameEntry);
            JMData.onEvent("MopubSuccLoadAd", params);
        } catch (Exception e) {
            elog("ErasuperSuccLoadAd===ERR:" + e);
        }
    }

    /**
     * mopub开始请求广告失败
     *
     * @param msg
     */
    public static void ErasuperFailLoadAd(String adtype, String adunit, int errCode, String msg) {
        try {
            Map<String, Object> params = getBaseParamsMapWithAdUnitAndAdtype(adunit, adtype);
            params.put("errCode", errCode);
            params.put("reason", msg);
            JMData.onEvent("MopubFailLoadAd", params);
        } catch (Exception e) {
            elog("ErasuperFailLoadAd===ERR:" + e);
        }
    }

    /**
     * mopub开始播放广告
     *
     * @param adtype  adtype
     * @param adunit  adunit
     * @param adInfo  adInfo
     */
    public static void ErasuperStartPlayAd(String adtype, String adunit, BranelinAdInfo adInfo) {
        try {
            Map<String, Object> params = getBaseParamsMapWithAdUnitAndAdtype(adunit, adtype);
            params.put("adSource", adInfo.getNetworkName());
            params.put("adPlacementId", adInfo.getPlacementId());
            params.put("AdEntrance", gameEntry);

            // This start event is the only one that sends these price and reward totals; the other
            // events send at most the eCPM.
            params.put("placementPrice", adInfo.getEcpm());
            params.put("totalRewardIndex", adInfo.getTotalRewardIndex());
            params.put("totalEcpmSum", adInfo.getTotalEcpmSum());

            params.put("nativeAdInfo", adInfo.getNativeAdInfo()); // native广告相关信息

            JMData.onEvent("MopubStartPlayAd", params);
        } catch (Exception e) {
            elog("ErasuperStartPlayAd===ERR:" + e);
        }
        // Runs after the try, so the MarketManager show report is made even when the analytics
        // event fails.
        MarketManager.reportAdShow("reward", "其他奖励", adInfo.getAdUnitId(), null);
    }

    /**
     * mopub广告播放失败
     */
    public static void ErasuperFailPlayAd(String adtype, String adunit, BranelinAdInfo adInfo, int errCode, String msg) {
        try {
            Map<String, Object> params = getBaseParamsMapWithAdUnitAndAdtype(adunit, adtype);
            params.put("adSource", adInfo.getNetworkName());
            params.put("adPlacementId", adInfo.getPlacementId());
            params.put("AdEntrance", gameEntry);

            params.put("placementPrice", adInfo.getEcpm());
            params.put("errCode", errCode);
            params.put("reason", msg);
            JMData.onEvent("MopubFailPlayAd", params);
        } catch (Exception e) {
            elog("ErasuperFailPlayAd===ERR:" + e);
        }
        // Ends the MarketManager show with the result fail, outside the try as with the start
        // report.
        MarketManager.reportAdShowEnd("reward", "其他奖励", adInfo.getAdUnitId(), "fail", null);
    }

    /**
     * 回调 skip 事件
     *
     * @param adInfo
     */
    public static void eraSuperSkipAd(BranelinAdInfo adInfo) {
        // Falls back to the literal text null as the unit id, so the skip report is still sent
        // when adInfo is missing.
        String unitId = "null";
        if (adInfo != null) {
            unitId = adInfo.getAdUnitId();
        }
        MarketManager.reportAdShowEnd("reward", "其他奖励", unitId, "skip", null);
    }

    /**
     * mopub广告播放完成
     */
    public static void EraSuperFinishPlayAd(String adtype, String adunit, BranelinAdInfo adInfo) {
        try {
            Map<String, Object> params = getBaseParamsMapWithAdUnitAndAdtype(adunit, adtype);
            params.put("adSource", adInfo.getNetworkName());
            params.put("adPlacementId", adInfo.getPlacementId());
            params.put("AdEntrance", gameEntry);
            params.put("placementPrice", adInfo.getEcpm());
            JMData.onEvent("MopubFinishPlayAd", params);
        } catch (Exception e) {
            elog("EraSuperFinishPlayAd===ERR:" + e);
        }
        // Ends the MarketManager show with the result success after the finish event.
        MarketManager.reportAdShowEnd("reward", "其他奖励", adInfo.getAdUnitId(), "success", null);
    }

    /**
     * mopub广告点击上报统计学
     */
    public static void EraSuperClickAd(String adType, String adunit, BranelinAdInfo adInfo) {
        try {
            Map<String, Object> params = getBaseParamsMapWithAdUnitAndAdtype(adunit, adType); // 广告点击
            params.put("adSource", adInfo.getNetworkName());
            params.put("adPlacementId", adInfo.getPlacementId());
            params.put("AdEntrance", gameEntry);
            params.put("placementPrice", adInfo.getEcpm());
            JMData.onEvent("MopubClickAd", params);
        } catch (Exception e) {
            elog("EraSuperClickAd===ERR:" + e);
        }
    }

    /**
     * mopub广告播放关闭统计
     */
    public static void EraSuperClosePlayAd(String adType, String adunit, BranelinAdInfo adInfo) {
        try {
            Map<String, Object> params = getBaseParamsMapWithAdUnitAndAdtype(adunit, adType); // 关闭广告
            params.put("adSource", adInfo.getNetworkName());
            params.put("adPlacementId", adInfo.getPlacementId());
            params.put("AdEntrance", gameEntry);
            params.put("placementPrice", adInfo.getEcpm());
            JMData.onEvent("MopubClosePlayAd", params);
        } catch (Exception e) {
            elog("EraSuperClosePlayAd===ERR:" + e);
        }
        // Set after the close is reported, so events that follow before a new load report this
        // unit as AdEntrance.
        gameEntry = adunit;
    }

    /**
     * mopub广告回调userValue
     */
    public static void EraSuperUserValue(String strMap) {
        // Sends only the raw group string, without the base parameters, and nothing here catches
        // an exception.
        JMData.onEvent("MopubUserValueGroup", new HashMap<String, Object>() {
            {
                put("groupInfo", strMap);
            }
        });
    }

    /**
     * 奖励验证失败的回调 rewardVerifyFail
     */
    public static void EraSuperRewardVerifyFail(String type, String unitId, BranelinAdInfo adInfo, int errCode, String msg) {
        try {
            Map<String, Object> params = getBaseParamsMapWithAdUnitAndAdtype(unitId, type);
            params.put("adSource", adInfo.getNetworkName());
            params.put("adPlacementId", adInfo.getPlacementId());
            params.put("AdEntrance", gameEntry);

            params.put("placementPrice", adInfo.getEcpm());
            // Uses the keys errorCode and errorMsg, unlike errCode and reason in the load and play
            // failure events.
            params.put("errorCode", errCode); //错误code码
            params.put("errorMsg", msg); //错误信息
            JMData.onEvent("MopubRewardVerifyFail", params);
        } catch (Exception e) {
            elog("EraSuperRewardVerifyFail===ERR:" + e);
        }
    }

    //外部调用。
    public static void setUserId(String uid) {
        // Null or empty ids are ignored, so this method cannot clear a stored id.
        if (uid != null && uid.length() > 0) {
            currentUid = uid;
        }
    }

    @Deprecated
    public static void showDebugLog(boolean isDebug) {
        // Affects only the private log helper; elog and ilog are unchanged.
        showLoadingLog = isDebug;
    }


}
