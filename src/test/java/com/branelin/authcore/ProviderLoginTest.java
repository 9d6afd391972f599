package com.branelin.authcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brideria.adv.gngz.wxapi.WXEntryActivity;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithWeChatRequest;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.testsupport.SdkTestBase;
import com.mopub.MopubUnityPlugin;
import com.unity3d.player.UnityPlayer;
import com.facebook.login.LoginManager;
import com.google.android.gms.games.PlayGames;
import com.huawei.hms.support.account.AccountAuthManager;
import com.nearme.game.sdk.GameCenterSDK;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.function.BiConsumer;

/**
 * Sign-ins through the outside SDKs' stand-ins, and linking one of them.
 */
public class ProviderLoginTest extends SdkTestBase {
    private final BranelinSDKLoginManager lm = BranelinSDKLoginManager.getInstance();

    @Before
    public void loggedOut() {
        lm.clearLoginInfo(activity);
        await(() -> BranelinSDKAccessToken.currentAccessToken() == null);
    }

    @After
    public void resetStandIns() {
        LoginManager.resetStandIn();
        TwitterAuthClient.resetStandIn();
        PlayGames.resetStandIn();
        AccountAuthManager.resetStandIn();
        GameCenterSDK.resetStandIn();
        WXAPIFactory.resetStandIn();
    }

    private BranelinSDKAccessToken login(BiConsumer<BranelinSDKLoginManager, BranelinSDKCallback<BranelinSDKLoginResult>> how) {
        Result<BranelinSDKLoginResult> r = new Result<>();
        how.accept(lm, r);
        await(r);
        assertNull("unexpected error: " + r.error.get(), r.error.get());
        return r.value.get().getAccessToken();
    }

    @Test
    public void eachOutsideSignInLogsInAsItsIdentity() {
        assertEquals("fb-10001", login((m, cb) -> m.loginWithFacebook(activity, null, cb)).getAccountID());
        assertEquals("20001", login((m, cb) -> m.loginWithTwitter(activity, null, cb)).getAccountID());
        assertEquals("g-30001", login((m, cb) -> m.loginWithGooglePlayGame(activity, null, cb)).getAccountID());
        assertEquals("hw-40001", login((m, cb) -> m.loginWithHms(activity, null, cb)).getAccountID());
        BranelinSDKAccessToken oppo = login((m, cb) -> m.loginWithOppoNet(activity, null, cb));
        assertEquals("OPPO_NET", oppo.getAccount_type());
        assertEquals("oppo-50001", oppo.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.OPPO_NET).getId());
        assertEquals("CUSTOM_SVC", login((m, cb) -> m.loginWithCustomSVC(activity, cb)).getAccount_type());
    }

    @Test
    public void cancelledFacebookLoginIsUserCanceledAndSendsNothing() {
        LoginManager.standInCancel = true;
        int logins = backend.requests.size();
        Result<BranelinSDKLoginResult> r = new Result<>();
        lm.loginWithFacebook(activity, null, r);
        await(r);
        assertEquals(100001, r.error.get().getClientCode());
        for (int i = logins; i < backend.requests.size(); i++) {
            assertTrue(!backend.requests.get(i).path.equals("account/login"));
        }
    }

    @Test
    public void failedOppoSignInIsTheOppoLoginError() {
        GameCenterSDK.standInSsoid = null;
        Result<BranelinSDKLoginResult> r = new Result<>();
        lm.loginWithOppoNet(activity, null, r);
        await(r);
        assertEquals(10037, r.error.get().getClientCode());
    }

    @Test
    public void weChatLoginGoesThroughTheWeChatAppsAnswer() throws Exception {
        com.valderia.core.config.SDKConfigManager.setExternalObject(new JSONObject().put("wechat_appid", "wx-app"));
        Result<BranelinSDKLoginResult> r = new Result<>();
        lm.loginWithWeChat(activity, new LoginWithWeChatRequest(), r);
        await(() -> !WXAPIFactory.replyIntents.isEmpty());
        Intent answer = WXAPIFactory.replyIntents.get(0);
        assertTrue(answer.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        await(r);
        assertNull(r.error.get());
        assertEquals("wx-60001", r.value.get().getAccessToken().getAccountID());
        assertEquals("code-wx-60001", backend.last("account/openId/get").body.optString("code"));
    }

    // From the engine: linkGoogle signs in (here again as the device account) and links Google to it
    @Test
    public void linkGoogleFromThePluginAddsItToTheDeviceAccount() throws Exception {
        BranelinSDKAccessToken device = login((m, cb) -> m.loginWithDevice(activity, null, cb));
        PlayGames.standInPlayerId = "g-" + System.nanoTime();
        MopubUnityPlugin.mActivity = activity;
        UnityPlayer.sentMessages.clear();
        MopubUnityPlugin.linkGoogle();
        await(() -> UnityPlayer.sentMessages.stream().anyMatch(m -> m.method.startsWith("sdkLinkGameCenter")));
        UnityPlayer.Message reply = UnityPlayer.sentMessages.stream().filter(m -> m.method.startsWith("sdkLinkGameCenter")).findFirst().get();
        assertEquals(reply.message, "sdkLinkGameCenterSuccess", reply.method);
        assertEquals(device.getUid(), BranelinSDKAccessToken.currentAccessToken().getUid());
        assertEquals(PlayGames.standInPlayerId, BranelinSDKAccessToken.currentAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Google).getId());
        // The linked Google account now signs in to the same game account.
        lm.clearLoginInfo(activity);
        assertEquals(device.getUid(), login((m, cb) -> m.loginWithGooglePlayGame(activity, null, cb)).getUid());
    }
}
