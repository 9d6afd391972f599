package com.branelin.example;

import android.app.Activity;
import android.os.Bundle;

import com.branelin.BraneLinSDK;
import com.mopub.MopubCocosPlugin;
import com.mopub.MopubSDKCore;
import com.mopub.MopubUnityPlugin;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * The example game: does the engine's part and no more. It sets the current activity and the
 * plugins' activity/context the way the engine does, hands its lifecycle to MopubSDKCore, registers
 * a Cocos listener, and calls the plugins the way a game's scripts do. Every reply is printed: the
 * Unity ones by UnityPlayer.UnitySendMessage, the Cocos ones by the listener below.
 */
public class ExampleGame extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        MopubUnityPlugin.mActivity = this;
        MopubUnityPlugin.mContext = this;
        MopubCocosPlugin.mActivity = this;
        MopubUnityPlugin.showDebugLog(true);
        MopubSDKCore.getInstance().onActivityCreate(this, savedInstanceState);
        MopubSDKCore.getInstance().setCocosPluginListener(new MopubSDKCore.OnPluginResultListener() {
            @Override
            public void callBackToCocos(String key, String data) {
                System.out.println("callBackToCocos " + key + ": " + data);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MopubSDKCore.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        MopubSDKCore.getInstance().onActivityPause(this);
        super.onPause();
    }

    /** Replies sdkInitSuccess (or sdkInitFailed). */
    public void init() {
        MopubUnityPlugin.init("1.0");
    }

    /** A device login: replies sdkLoginDeviceSuccess with the token (or sdkLoginDeviceFailed). */
    public void login() {
        MopubUnityPlugin.loginWithDevice();
    }

    /** The shop's items, asked through the Cocos plugin: replies fetchPaymentItemDetailsSuccess. */
    public void shop() {
        MopubCocosPlugin.fetchPaymentItemDetails();
    }

    /** Buys an item: replies paymentProcessing (or paymentFailed). */
    public void buy(String itemId) {
        MopubUnityPlugin.startPayment(itemId, "order-" + System.currentTimeMillis(), "Hero", "hero-1", "Server 1", "s1", 2);
    }

    /** An analytics event; no reply (the SDK uploads it). */
    public void levelUp(int level) {
        MopubUnityPlugin.logCustomEvent("level_up", "{\"level\":" + level + "}");
    }

    /**
     * Starts the ads with the game's mediation config (one network, as the game's online config
     * gives it) and has the rewarded-video events sent to Unity.
     */
    public void initAds() {
        Map<String, String> params = new HashMap<>();
        params.put("adMediation", "[{\"channel\":\"\",\"appVerMediation\":[{\"appVer\":\"\",\"mediation\":"
                + "[{\"type\":\"max\",\"appId\":\"example-app\",\"rewarded_placementId\":\"example-rewarded\",\"ratio\":\"100\"}]}]}]");
        BraneLinSDK.setUnityAdsCallBack();
        BraneLinSDK.initAds(this, "1.0", "", params);
    }

    public boolean hasRewardedVideo(String entry) {
        return MopubUnityPlugin.hasRewardedVideo(entry);
    }

    /** Replies rewardedVideoDidAppear, rewardedVideoDidFinishPlay and rewardedVideoDidDisappear. */
    public void showRewardedVideo(String entry) {
        MopubUnityPlugin.showVideoAd(entry);
    }
}
