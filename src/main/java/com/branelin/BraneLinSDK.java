/*
 * Static entry point through which a game starts ad mediation, shows rewarded videos and gets
 * rewarded-video events back in its engine. initAds passes the supplied params to the
 * MediationManager singleton, and showVideoAd and hasRewardedVideo then drive and query it per
 * game entry. Rewarded-video events arrive through one forwarding wrapper registered with
 * AdsCallbackManager, which hands them to whatever listener rewardVideoListener currently holds.
 * setUnityAdsCallBack and setCocosAdsCallBack install listeners that turn those events into
 * UnitySendMessage calls or Cocos listener calls carrying a JSON string. The Cocos listener and
 * the rewarded-video listener are static and shared, so the most recent setter call decides where
 * events go.
 */
package com.branelin;

import android.app.Activity;
import android.content.Context;
import android.util.Size;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.IPublic;
import com.valderia.ads.mediation.MediationManager;
import com.valderia.ads.common.AdsCallbackManager;
import com.valderia.ads.common.LManager;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKCore;
import com.branelin.interact.BraneLinImageInteractAdListener;
import com.branelin.interact.BraneLinInteractAdListener;
import com.branelin.interact.BraneLinVideoInteractListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every member shown is static, so callers use the class without creating an instance.
 */
public class BraneLinSDK implements IPublic {

    /**
     * Name of the Unity GameObject that UnitySendMessage targets; the second argument of each send
     * below names the method called on that object, and the third is the string passed to it.
     */
    public static final String UNITY_CLASS = "MopubManager";

    /**
     * Single Cocos receiver used by callBackToCocos; while it is null, Cocos events are dropped.
     */
    private static OnPluginResultListener listener;

    public static String loadAdClass;

    /**
     * Replaces any earlier receiver; passing null silences Cocos callbacks.
     */
    public static void setCocosPluginListener(OnPluginResultListener pCreator) {
        listener = pCreator;
    }

    public static OnPluginResultListener getCocosPluginListener() {
        return listener;
    }


    /**
     * Cocos-side receiver; key is an event name such as rewardedVideoDidAppear and data is that
     * event's payload string.
     */
    public interface OnPluginResultListener extends IPublic {
        void callBackToCocos(String key, String data);
    }

    public interface PrintOut extends IPublic {
        void outPut(String tag, String msg);
    }

    public static void setImageInteractListener(BraneLinImageInteractAdListener listener) {

    }

    public static void setInteractAdListener(BraneLinInteractAdListener listener) {

    }

    public static void setVideoInteractListener(BraneLinVideoInteractListener listener) {

    }


    public static void initSplash(Context mContext, FrameLayout frameLayout) {

    }

    /**
     * Mediation starts only when defaultPuid differs from the puid stored for this device; when
     * they match, neither call runs. The config is parsed from params first, and init then
     * receives the same map.
     */
    public static void initAds(final Context mContext, String sdkVersion, String defaultPuid, Map<String, String> params) {
        if (!StringUtil.isEquals(defaultPuid, Puid.getPuid(mContext))) {
            MediationManager.getInstance().parseAdConfig(mContext, params);
            MediationManager.getInstance().init(mContext, params);
        }
    }


    public static void setAdsHost(String host) {

    }

    public static void resetAdsHost(boolean release) {

    }

    /**
     * Clears only the stored listener; the wrapper stays registered with AdsCallbackManager, so
     * later events still reach it and stop at its null checks.
     */
    public static void removeRewardedVideoListener() {
        rewardVideoListener = null;
    }


    public static void resetAdsModelVer() {

    }

    public static void showDebugLog(boolean isDebug) {
        LManager.showDebugLog(isDebug);
    }

    public static void setUserId(String id) {
        LManager.setUserId(id);
    }


    /**
     * Builds the payload for Unity and Cocos, e.g.
     * {"gameEntry":"level_end","adInfo":{"networkType":...,"placementId":...,"adUnitId":...}},
     * where networkType holds the network name. The catch takes any Exception, so a null adInfo
     * stops the build after gameEntry and the returned string has only that key.
     */
    private static String adInfoToJsonStr(String gameEntry, BranelinAdInfo adInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("gameEntry", gameEntry);
            JSONObject info = new JSONObject();
            info.put("networkType", adInfo.getNetworkName());
            info.put("placementId", adInfo.getPlacementId());
            info.put("adUnitId", adInfo.getAdUnitId());
            json.put("adInfo", info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    //设置结果回调
    public static BraneLinRewardedVideoListener rewardVideoListener;

    /**
     * Stores the listener and registers a fresh forwarding wrapper on every call. The wrapper
     * reads rewardVideoListener at each event instead of capturing the argument. A later
     * assignment to that public field, or a call to removeRewardedVideoListener, therefore applies
     * to every event still to come, and events that arrive while no listener is set are dropped.
     */
    public static void setRewardedVideoListener(final BraneLinRewardedVideoListener listener) {
        rewardVideoListener = listener;
        AdsCallbackManager.setRewardedVideoListener(new BraneLinRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(String gameEntry, BranelinAdInfo adInfo) {
                if (rewardVideoListener != null) {
                    rewardVideoListener.onRewardedVideoLoadSuccess(gameEntry, adInfo);
                }
            }

            @Override
            public void onRewardedVideoLoadFailure(String gameEntry, int result, String msg) {
                if (rewardVideoListener != null) {
                    rewardVideoListener.onRewardedVideoLoadFailure(gameEntry, result, msg);
                }
            }

            @Override
            public void onRewardedVideoStarted(String gameEntry, BranelinAdInfo adInfo) {
                if (rewardVideoListener != null) {
                    rewardVideoListener.onRewardedVideoStarted(gameEntry, adInfo);
                }
            }

            @Override
            public void onRewardedVideoPlaybackError(String gameEntry, int result, String msg) {
                if (rewardVideoListener != null) {
                    rewardVideoListener.onRewardedVideoPlaybackError(gameEntry, result, msg);
                }
            }

            @Override
            public void onRewardedVideoCompleted(String gameEntry, BranelinAdInfo adInfo) {
                if (rewardVideoListener != null) {
                    rewardVideoListener.onRewardedVideoCompleted(gameEntry, adInfo);
                }
            }

            @Override
            public void onRewardedVideoClicked(String gameEntry, BranelinAdInfo adInfo) {
                if (rewardVideoListener != null) {
                    rewardVideoListener.onRewardedVideoClicked(gameEntry, adInfo);
                }
            }

            @Override
            public void onRewardedVideoClosed(String gameEntry, BranelinAdInfo adInfo) {
                if (rewardVideoListener != null) {
                    rewardVideoListener.onRewardedVideoClosed(gameEntry, adInfo);
                }
            }
        });
    }

    /**
     * The Cocos twin of setUnityAdsCallBack: the same events and payloads, through the Cocos
     * listener (dropped while none is set).
     */
    public static void setCocosAdsCallBack() {
        // This goes through setRewardedVideoListener, so it replaces whatever listener was set
        // before, including the Unity one. Load success and load failure stay empty, so Cocos
        // never hears about load results.
        setRewardedVideoListener(new BraneLinRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(String s, BranelinAdInfo branelinAdInfo) {

            }

            @Override
            public void onRewardedVideoLoadFailure(String s, int i, String s1) {

            }

            @Override
            public void onRewardedVideoStarted(String s, BranelinAdInfo branelinAdInfo) {
                callBackToCocos("rewardedVideoDidAppear", adInfoToJsonStr(s, branelinAdInfo));
            }

            @Override
            public void onRewardedVideoPlaybackError(String s, int i, String s1) {
                // Playback errors send the bare game entry instead of JSON, and the error code and
                // message are not passed on.
                callBackToCocos("rewardedVideoDidFailToPlay", s);
            }

            @Override
            public void onRewardedVideoCompleted(String s, BranelinAdInfo branelinAdInfo) {
                callBackToCocos("rewardedVideoDidFinishPlay", adInfoToJsonStr(s, branelinAdInfo));
            }

            @Override
            public void onRewardedVideoClicked(String s, BranelinAdInfo branelinAdInfo) {
                callBackToCocos("rewardedVideoDidReceiveTap", adInfoToJsonStr(s, branelinAdInfo));
            }

            @Override
            public void onRewardedVideoClosed(String s, BranelinAdInfo branelinAdInfo) {
                callBackToCocos("rewardedVideoDidDisappear", adInfoToJsonStr(s, branelinAdInfo));
            }
        });
    }

    /**
     * The null check lets ad events arrive before any Cocos receiver is registered without
     * failing.
     */
    private static void callBackToCocos(String key, String data) {
        if (listener != null) {
            listener.callBackToCocos(key, data);
        }
    }

    /**
     * Uses the same event-to-method mapping as the Cocos version, but sends to the GameObject
     * named by UNITY_CLASS. Since both replace rewardVideoListener, only the one installed last
     * receives events.
     */
    public static void setUnityAdsCallBack() {
        setRewardedVideoListener(new BraneLinRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(String s, BranelinAdInfo branelinAdInfo) {

            }

            @Override
            public void onRewardedVideoLoadFailure(String s, int i, String s1) {

            }

            @Override
            public void onRewardedVideoStarted(String s, BranelinAdInfo branelinAdInfo) {
                // For example, when a video starts for entry "level_end", Unity gets method
                // rewardedVideoDidAppear with {"gameEntry":"level_end","adInfo":{...}}.
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "rewardedVideoDidAppear", adInfoToJsonStr(s, branelinAdInfo));
            }

            @Override
            public void onRewardedVideoPlaybackError(String s, int i, String s1) {
                // Like the Cocos version, this sends only the game entry string; the code i and
                // message s1 are not sent.
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "rewardedVideoDidFailToPlay", s);
            }

            @Override
            public void onRewardedVideoCompleted(String s, BranelinAdInfo branelinAdInfo) {
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "rewardedVideoDidFinishPlay", adInfoToJsonStr(s, branelinAdInfo));
            }

            @Override
            public void onRewardedVideoClicked(String s, BranelinAdInfo branelinAdInfo) {
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "rewardedVideoDidReceiveTap", adInfoToJsonStr(s, branelinAdInfo));
            }

            @Override
            public void onRewardedVideoClosed(String s, BranelinAdInfo branelinAdInfo) {
                UnityPlayer.UnitySendMessage(UNITY_CLASS, "rewardedVideoDidDisappear", adInfoToJsonStr(s, branelinAdInfo));
            }
        });
    }

    public static void setInterstitialListener(BraneLinInterstitialAdListener listener) {

    }

    public static void setSplashListener(BraneLinSplashAdListener listener) {

    }

    public static void setNativeListener(BranelinSDKNativeAdListener listener) {

    }

    public static void setNativeCustomListener(BranelinSDKNativeCustomAdListener listener) {

    }

    public static void setNativeViewTextColor(int mNativeTextColor) {


    }

    /**
     * 视频广告
     *
     */
    public static void showVideoAd(String gameEntry) {
        // Shows the rewarded video through mediation. Its start, completion, click, close and
        // playback-error events come back through the wrapper installed by
        // setRewardedVideoListener.
        MediationManager.getInstance().showVideo(gameEntry);
    }

    /**
     * Delegates to the one-argument overload.
     */
    public static void showVideoAd(String gameEntry, Activity activity) {
        showVideoAd(gameEntry);
    }

    /**
     * Readiness comes from MediationManager.isVideoReady for this game entry.
     */
    public static boolean hasRewardedVideo(String gameEntry) {
        return MediationManager.getInstance().isVideoReady(gameEntry);
    }

    /**
     * 全屏广告
     *
     */
    public static void showInterstitialAd(String gameEntry) {

    }

    public static void showInterstitialAd(String gameEntry, Activity activity, ViewGroup container) {

    }

    public static boolean hasInterstitial(String gameEntry) {
        return false;
    }

    /**
     * Banner 图
     *
     */

    public static void showBanner(String gameEntry, Activity activity, ViewGroup viewGroup) {

    }

    public static void showBanner(int gravity) {

    }

    public static void dismissBanner() {

    }

    public static void setTaiChiList(List<Map<String, String>> taichiList) {

    }

    public static List<Map<String, String>> getTaichiList() {
        return new ArrayList<>();
    }

    public static ArrayList<Map<String, String>> getNativeAdUnitIdAndStyle() {
        return new ArrayList<>();
    }

    public static void onStart(Activity activity) {

    }

    public static void onResume(Activity activity) {

    }

    public static void onPause(Activity activity) {

    }

    public static void onStop(Activity activity) {

    }


    public static void onDestroy(Activity activity) {

    }

    /**
     * 展示对应的原生广告    浮窗
     *
     */
    public static void showNativeAdFixed(String gameEntry, int actionType, int offset) {

    }

    /**
     * 展示对应的原生广告    浮窗
     *
     */
    public static void showNativeAdFixed(String gameEntry, String positionMask, float positionLeftRightPad, Context context) {

    }

    /**
     * 关闭对应的原生广告
     * 浮窗
     *
     */
    public static void closeNativeAd(String gameEntry) {

    }

    public static boolean hasNativeAd(String gameEntry) {
        return false;
    }

    public static boolean hasSplashAd(String gameEntry) {
        return false;
    }

    public static boolean hasSplash() {
        return false;
    }

    /**
     * 沉浸式广告
     */
    public static boolean hasInteractAd(String gameEntry) {
        return false;
    }

    /**
     * 沉浸式广告
     */
    public static void showInteractAd(String mGameEntry) {

    }

    /**
     * 视频沉浸式广告
     */
    public static boolean hasVideoInteract(String gameEntry) {
        return false;
    }

    /**
     * 视频沉浸式广告
     */
    public static void showVideoInteract(String gameEntry) {

    }

    public static boolean hasSmartAd(String gameEntry) {
        return false;
    }

    public static void showSplash(Context activity, FrameLayout rootLayout) {

    }

    public static void showSplashAd(final String gameEntry) {

    }

    public static void showVideoInteract(String gameEntry, boolean isNeedShowTopBackButton) {

    }

    public static void showInteractAd(String gameEntry, boolean isNeedShowTopBackButton) {

    }

    public static void showImageInteract(String mGameEntry, Size displaySizeW2H3) {

    }

    public static void showImageInteract(String gameEntry, Size displaySizeW2H3, boolean isNeedShowTopBackButton) {

    }

    public static boolean hasImageInteract(final String gameEntry, Size displaySizeW2H3) {
        return false;
    }

    /** Hands the game's online params (cp_params, fetched at init) to the listener; none before init has them. */
    public static void getInGameOnlineParams(InGameOnlineParamsListener listener) {
        // With no params or no listener the method returns without any callback, and nothing calls
        // the listener later when params appear.
        JSONObject cpParams = BranelinSDKCore.getInstance().getCpParamsJson();
        if (cpParams == null || listener == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Each value is flattened with optString, so numbers, booleans and nested objects reach
        // the listener as strings; for example {"a":1} becomes a="1".
        Iterator<String> keys = cpParams.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, cpParams.optString(key));
        }
        // Runs synchronously on the caller's thread, with a new map built on each call.
        listener.onlineParamsUpdate(params);
    }

    public static void showSmartAd(String gameEntry) {

    }

    /**
     * Receives the flattened key/value map that getInGameOnlineParams builds from cp_params.
     */
    public interface InGameOnlineParamsListener extends IPublic {
        void onlineParamsUpdate(Map<String, String> params);
    }

    public static String getAvailableEntry() {
        return "";
    }

    public static void showUpltvDebugView(Context context) {

    }
}
