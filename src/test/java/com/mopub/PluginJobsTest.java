package com.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.branelin.BraneLinSDK;
import com.branelin.standin.AccountEndpoints;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.standin.PurchaseEndpoints;
import com.branelin.testsupport.SdkTestBase;
import com.unity3d.player.UnityPlayer;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.valderia.ads.common.AdsCallbackManager;
import com.valderia.ads.mediation.MediationManager;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.mediation.StandInAdActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The jobs as the engines reach them: through MopubUnityPlugin (replies by UnitySendMessage) and
 * MopubCocosPlugin (replies through the listener set on MopubSDKCore), with the plugins' static
 * activity and context set as the host does.
 */
public class PluginJobsTest extends SdkTestBase {
    private final List<String[]> cocos = new CopyOnWriteArrayList<>();

    @Before
    public void engine() {
        UnityPlayer.currentActivity = activity;
        MopubUnityPlugin.mActivity = activity;
        MopubUnityPlugin.mContext = activity;
        MopubCocosPlugin.mActivity = activity;
        MopubSDKCore.getInstance().setCocosPluginListener((key, data) -> cocos.add(new String[]{key, data}));
        UnityPlayer.sentMessages.clear();
    }

    private static String sent(String method) {
        for (UnityPlayer.Message m : UnityPlayer.sentMessages) {
            if (m.method.equals(method)) {
                return m.message;
            }
        }
        return null;
    }

    /** The Unity reply named success, failing with the failure reply if that came instead. */
    private String unity(String success, String failure) {
        await(() -> sent(success) != null || sent(failure) != null);
        assertNotNull(failure + ": " + sent(failure), sent(success));
        String reply = sent(success);
        UnityPlayer.sentMessages.clear();
        return reply;
    }

    private String cocos(String key) {
        await(() -> cocos.stream().anyMatch(c -> c[0].equals(key)));
        return cocos.stream().filter(c -> c[0].equals(key)).findFirst().map(c -> c[1]).orElse(null);
    }

    /** Builds each screen the SDK started, as Android would; answers the ad player as a viewer. */
    private void openStartedScreens() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, intent).setup();
            if (c.get() instanceof StandInAdActivity) {
                ((StandInAdActivity) c.get()).complete();
                c.pause().stop().destroy();
            }
        }
    }

    private String deviceLogin() {
        MopubUnityPlugin.loginWithDevice();
        return unity("sdkLoginDeviceSuccess", "sdkLoginDeviceFailed");
    }

    @Test
    public void initRepliesToUnityAndToCocos() {
        MopubUnityPlugin.init("2.0");
        assertEquals("success", unity("sdkInitSuccess", "sdkInitFailed"));
        MopubCocosPlugin.init("2.0");
        assertEquals("success", cocos("sdkInitSuccess"));
    }

    @Test
    public void deviceLoginRepliesTheSessionTheBackendIssued() throws Exception {
        JSONObject token = new JSONObject(deviceLogin());
        assertEquals(1, token.getJSONObject("linkedAccount").getJSONArray("accounts").getJSONObject(0).getInt("accountType"));
        assertEquals(token.getString("sessionToken"), new JSONObject(MopubUnityPlugin.currentAccessToken()).getString("sessionToken"));
        MopubUnityPlugin.verifySessionToken(token.getString("sessionToken"));
        assertEquals("success", unity("verifySessionTokenSuccess", "verifySessionTokenFailed"));
        assertEquals(token.getString("sessionToken"), backend.last("account/token/verify").query.get("token"));
    }

    // the code and the new password go to the manager in its own order (pwd before code)
    @Test
    public void emailPasswordResetByCodeLetsThePlayerInWithTheNewPassword() {
        AccountEndpoints accounts = AccountEndpoints.of(backend);
        String email = "player" + System.nanoTime() + "@example.com";
        MopubUnityPlugin.fetchEmailAuthCode(email);
        unity("fetchEmailAuthCodeSuccess", "fetchEmailAuthCodeFailed");
        MopubUnityPlugin.loginWithEmail(email, null, accounts.emailCodes.get(email));
        unity("sdkLoginEmailSuccess", "sdkLoginEmailFailed");

        MopubUnityPlugin.fetchEmailAuthCode(email);
        unity("fetchEmailAuthCodeSuccess", "fetchEmailAuthCodeFailed");
        MopubUnityPlugin.resetPasswordWithEmail(email, accounts.emailCodes.get(email), "n3wPass!");
        assertEquals("success", unity("resetPasswordWithEmailSuccess", "resetPasswordWithEmailFailed"));
        MopubUnityPlugin.loginWithEmail(email, "n3wPass!", null);
        unity("sdkLoginEmailSuccess", "sdkLoginEmailFailed");
    }

    /** Starts a payment of coins_100 for the character, pays it on Google Play and returns the processing reply. */
    private JSONObject payOnGooglePlay(String cpOrderId, String characterId) throws Exception {
        MopubUnityPlugin.startPayment("coins_100", cpOrderId, "Hero", characterId, "Server 1", "s1", 3);
        await(() -> {
            try {
                openStartedScreens();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return !BillingClient.getPendingFlows().isEmpty();
        });
        BillingClient.completePurchase(BillingClient.BillingResponseCode.OK);
        return new JSONObject(unity("paymentProcessing", "paymentFailed"));
    }

    @Test
    public void paymentPaidOnGooglePlayIsProcessingAndOneLeftUnpaidFails() throws Exception {
        PurchaseEndpoints store = PurchaseEndpoints.of(backend);
        store.methods.clear();
        store.methods.add("GOOGLE_PLAY_STORE");
        BillingClient.resetStandIn();
        BillingClient.registerProduct(ProductDetails.inApp("coins_100", 990000, "USD"));
        deviceLogin();

        JSONObject paid = payOnGooglePlay("cp-1", "hero-1");
        assertEquals("cp-1", paid.getString("cpOrderID"));
        assertEquals("hero-1", paid.getString("characterID"));
        assertTrue(store.orders.get(paid.getString("sdkOrderID")).paid);

        MopubUnityPlugin.startPayment("coins_100", "cp-2", "Hero", "hero-1", "Server 1", "s1");
        await(() -> {
            try {
                openStartedScreens();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return !BillingClient.getPendingFlows().isEmpty();
        });
        BillingClient.completePurchase(BillingClient.BillingResponseCode.USER_CANCELED);
        await(() -> sent("paymentFailed") != null);
        JSONObject failed = new JSONObject(sent("paymentFailed"));
        assertEquals(100001, new JSONObject(failed.getString("MopubSDKError")).getInt("clientCode"));
        assertEquals("cp-2", new JSONObject(failed.getString("paymentInfo")).getString("cpOrderID"));
    }

    // The game gives a character but asks for its items with none
    @Test
    public void itemPaidForACharacterIsReportedUnconsumedUntilConsumed() throws Exception {
        PurchaseEndpoints.of(backend).methods.clear();
        PurchaseEndpoints.of(backend).methods.add("GOOGLE_PLAY_STORE");
        BillingClient.resetStandIn();
        BillingClient.registerProduct(ProductDetails.inApp("coins_100", 990000, "USD"));
        deviceLogin();
        MopubUnityPlugin.setUnconsumedItemUpdatedListener();
        String order = payOnGooglePlay("cp-B-1", "char-77").getString("sdkOrderID");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the next poll is 1 s after the receipt check
        await(() -> sent("unconsumedItemUpdated") != null && sent("unconsumedItemUpdated").contains(order));

        BranelinSDKPaymentManager.getInstance().resetLoopTime();
        MopubUnityPlugin.fetchUnconsumedPurchasedItems();
        assertTrue(unity("fetchUnconsumedPurchasedItems", "fetchUnconsumedPurchasedItemFailedDelegate").contains(order));
        MopubUnityPlugin.consumePurchase(order);
        await(() -> PurchaseEndpoints.of(backend).orders.get(order).consumed);
        BranelinSDKPaymentManager.getInstance().resetLoopTime();
        MopubUnityPlugin.fetchUnconsumedPurchasedItems();
        assertFalse(unity("fetchUnconsumedPurchasedItems", "fetchUnconsumedPurchasedItemFailedDelegate").contains(order));
    }

    // Cocos logPlayerInfo(roleID, roleName, level, serverID, serverName): names and ids not crossed
    @Test
    public void eventsFromBothPluginsReachTheBackendWithTheirValuesInPlace() throws Exception {
        MopubCocosPlugin.logPlayerInfo("r-9", "Aria", 12, "s-3", "Dawn");
        MopubUnityPlugin.logCustomEvent("level_up", "{\"level\":4}");
        await(() -> uploaded("playerInfoUpload") != null && uploaded("level_up") != null);
        JSONObject player = uploaded("playerInfoUpload").getJSONObject("params");
        assertEquals("Aria", player.getString("characterName"));
        assertEquals("r-9", player.getString("characterID"));
        assertEquals("Dawn", player.getString("serverName"));
        assertEquals("s-3", player.getString("serverID"));
        assertEquals(4, uploaded("level_up").getJSONObject("params").getInt("level"));
    }

    // onRoleLoaded(serverId, serverName, charId, charName, ...): the character is the role and
    // the server its realm
    @Test
    public void roleLoadedThroughUnityReportsTheCharacterOnItsServer() throws Exception {
        VivoUnionSDK.resetStandIn();
        SDKConfigManager.setExternalObject(new JSONObject().put("distributor", "VIVO"));
        try {
            MopubUnityPlugin.onRoleLoaded("s-1", "North", "c-9", "Ann", "Wolves", "leader", 3, 1200);
            await(() -> !VivoUnionSDK.reportedRoles.isEmpty());
            VivoRoleInfo role = VivoUnionSDK.reportedRoles.get(0);
            assertEquals("c-9", role.getRoleId());
            assertEquals("Ann", role.getRoleName());
            assertEquals("s-1", role.getServiceAreaId());
            assertEquals("North", role.getServiceAreaName());
        } finally {
            SDKConfigManager.setExternalObject(new JSONObject().put("distributor", "GOOGLE_PLAY"));
            VivoUnionSDK.resetStandIn();
        }
    }

    private JSONObject uploaded(String event) {
        for (int i = backend.requests.size() - 1; i >= 0; i--) {
            if (backend.requests.get(i).path.equals("origin/events") && event.equals(backend.requests.get(i).body.optString("event"))) {
                return backend.requests.get(i).body;
            }
        }
        return null;
    }

    @Test
    public void cocosRewardedVideoIsToldThroughItsListener() throws Exception {
        Field adapter = MediationManager.class.getDeclaredField("rewardedVideo");
        adapter.setAccessible(true);
        adapter.set(MediationManager.getInstance(), null);
        AdsCallbackManager.setRewardedVideoListener(null);
        BraneLinSDK.setCocosAdsCallBack();
        Map<String, String> params = new HashMap<>();
        params.put("adMediation", "[{\"channel\":\"\",\"appVerMediation\":[{\"appVer\":\"\",\"mediation\":"
                + "[{\"type\":\"max\",\"appId\":\"app\",\"rewarded_placementId\":\"unit-3\",\"ratio\":\"100\"}]}]}]");
        BraneLinSDK.initAds(activity, "1.0", "", params);
        await(() -> MopubCocosPlugin.hasRewardedVideo("chest"));
        MopubCocosPlugin.showVideoAd("chest");
        openStartedScreens();
        assertEquals("chest", new JSONObject(cocos("rewardedVideoDidAppear")).getString("gameEntry"));
        assertEquals("unit-3", new JSONObject(cocos("rewardedVideoDidFinishPlay")).getJSONObject("adInfo").getString("adUnitId"));
        assertNotNull(cocos("rewardedVideoDidDisappear"));
    }
}
