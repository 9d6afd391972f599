package com.branelin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.authcore.invite.BranelinSDKCreateInviteCodeCallback;
import com.branelin.authcore.invite.BranelinSDKInviteCodeManager;
import com.branelin.authcore.invite.BranelinSDKUploadInviteCodeCallback;
import com.branelin.core.info.BranelinSDKBaseShareData;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKIPv4Info;
import com.branelin.core.info.BranelinSDKInviteBonusData;
import com.branelin.core.info.BranelinSDKInviteShareActivityBean;
import com.branelin.core.info.BranelinSDKQQShareData;
import com.branelin.core.info.BranelinSDKWeChatShareData;
import com.branelin.sdk.redeem.RedeemManager;
import com.branelin.standin.MiscEndpoints;
import com.branelin.testsupport.SdkTestBase;
import com.brideria.adv.gngz.wxapi.WXEntryActivity;
import com.mopub.MopubUnityPlugin;
import com.nearme.game.sdk.GameCenterSDK;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.app.ResourceUtil;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Ranking, redeem codes, sharing and invites, cloud save, role info, language and info getters
 * through BranelinSDKCore, logged in, against the backend stand-in.
 */
public class MiscJobsTest extends SdkTestBase {
    private static android.app.Activity initActivity;
    private final BranelinSDKCore core = BranelinSDKCore.getInstance();
    private MiscEndpoints server;

    @Before
    public void loggedIn() throws Exception {
        server = MiscEndpoints.of(backend);
        SDKConfigManager.setExternalObject(new JSONObject().put("distributor", "GOOGLE_PLAY")
                .put("wechat_appid", "wx-app").put("qq_appid", "qq-app"));
        WXAPIFactory.resetStandIn();
        Tencent.resetStandIn();
        login(false);
    }

    @After
    public void backToGooglePlay() throws Exception {
        SDKConfigManager.setExternalObject(new JSONObject().put("distributor", "GOOGLE_PLAY"));
        for (String key : new String[]{"chat_group_url", "app_share"}) {
            backend.initData.remove(key);
        }
    }

    private String login(boolean visitor) {
        BranelinSDKLoginManager lm = BranelinSDKLoginManager.getInstance();
        lm.clearLoginInfo(activity);
        Result<BranelinSDKLoginResult> r = new Result<>();
        if (visitor) {
            lm.loginWithVisitor(activity, null, r);
        } else {
            lm.loginWithDevice(activity, null, r);
        }
        return ok(r).getAccessToken().getUid();
    }

    private static <T> T ok(Result<T> r) {
        await(r);
        assertNull("unexpected error: " + r.error.get(), r.error.get());
        return r.value.get();
    }

    private static BranelinSDKError fails(Result<?> r) {
        await(r);
        assertNull(r.value.get());
        assertNotNull(r.error.get());
        return r.error.get();
    }

    @Test
    public void rankingPageComesFromTheStoredScores() throws Exception {
        for (String name : Arrays.asList("ann", "bob", "cid", "dan", "eve")) {
            server.submitScore("week", name, name.charAt(0) * 10L);
        }
        server.submitScore("week", "bob", 1);
        Result<String> r = new Result<>();
        core.fetchRanking("week", 2, 2, r);
        JSONObject page = new JSONObject(ok(r));
        assertEquals(5, page.getInt("total"));
        JSONArray list = page.getJSONArray("list");
        assertEquals(2, list.length());
        assertEquals("cid", list.getJSONObject(0).getString("name"));
        assertEquals(3, list.getJSONObject(0).getInt("rank"));
        assertEquals("bob", list.getJSONObject(1).getString("name"));

        Result<String> bad = new Result<>();
        core.fetchRanking("week", 0, 2, bad);
        assertEquals(4101, fails(bad).getDomainCode());
    }

    @Test
    public void redeemCodeGivesItsDecryptedRewardOnce() {
        server.addRedeemCode("GIFT-1", "{\"gold\":100}");
        AtomicReference<Object> answer = new AtomicReference<>();
        RedeemManager.RedeemListener listener = new RedeemManager.RedeemListener() {
            @Override
            public void onSuccessful(String result) {
                answer.set(result);
            }

            @Override
            public void onFailed(BranelinSDKError error) {
                answer.set(error);
            }
        };
        core.getRedeemData("GIFT-1", listener);
        await(() -> answer.get() != null);
        assertEquals("{\"gold\":100}", answer.get());

        answer.set(null);
        core.getRedeemData("GIFT-1", listener);
        await(() -> answer.get() != null);
        assertEquals(4202, ((BranelinSDKError) answer.get()).getDomainCode());
    }

    private BranelinSDKWeChatShareData imageShare(BranelinSDKInviteShareActivityBean.ActivityType type, BranelinSDKBaseShareData.ShareScene scene) {
        return new BranelinSDKWeChatShareData(type, "t", "d", "",
                BranelinSDKBaseShareData.MediaType.Image,
                new BranelinSDKWeChatShareData.ImageObject(Base64.encodeToString(new byte[]{1, 2, 3}, Base64.DEFAULT)), scene);
    }

    /** WeChat's answer comes to the app's WXEntryActivity. */
    private void weChatAnswers() {
        await(() -> !WXAPIFactory.replyIntents.isEmpty());
        Intent answer = WXAPIFactory.replyIntents.remove(0);
        assertTrue(answer.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
    }

    @Test
    public void weChatShareAnswersWhatWeChatAnswered() {
        Result<String> r = new Result<>();
        core.openShareToWeChat(activity, "lobby", imageShare(BranelinSDKInviteShareActivityBean.ActivityType.share, BranelinSDKBaseShareData.ShareScene.Timeline), r);
        weChatAnswers();
        assertEquals("success", ok(r));
        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);

        WXAPIFactory.resultCode = -2;
        Result<String> cancelled = new Result<>();
        core.openShareToWeChat(activity, "lobby", imageShare(BranelinSDKInviteShareActivityBean.ActivityType.share, BranelinSDKBaseShareData.ShareScene.Session), cancelled);
        weChatAnswers();
        BranelinSDKError e = fails(cancelled);
        assertEquals(105004, e.getClientCode());
        assertEquals(-2, e.getDomainCode());

        // The plugin's fallback for bad JSON: an image share without an image.
        Result<String> empty = new Result<>();
        core.openShareToWeChat(activity, "lobby", new BranelinSDKWeChatShareData(BranelinSDKInviteShareActivityBean.ActivityType.share,
                "", "", "", BranelinSDKBaseShareData.MediaType.Image, null, BranelinSDKBaseShareData.ShareScene.Session), empty);
        assertEquals(105002, fails(empty).getClientCode());

        WXAPIFactory.appInstalled = false;
        Result<String> none = new Result<>();
        core.openShareToWeChat(activity, "lobby", imageShare(BranelinSDKInviteShareActivityBean.ActivityType.share, BranelinSDKBaseShareData.ShareScene.Session), none);
        assertEquals(105001, fails(none).getClientCode());
    }

    @Test
    public void qqShareGoesToQQOrQZone() {
        Result<String> r = new Result<>();
        core.openShareToQQ(activity, "lobby", new BranelinSDKQQShareData(BranelinSDKInviteShareActivityBean.ActivityType.share,
                "t", "d", "https://game.example/p", BranelinSDKBaseShareData.MediaType.Image,
                BranelinSDKBaseShareData.ShareScene.Session, Arrays.<String>asList()), r);
        assertEquals("success", ok(r));
        assertEquals("https://game.example/p", Tencent.sharedBundles.get(0).getString("targetUrl"));

        // QZone needs a link.
        Result<String> noLink = new Result<>();
        core.openShareToQQ(activity, "lobby", new BranelinSDKQQShareData(BranelinSDKInviteShareActivityBean.ActivityType.share,
                "t", "d", "", BranelinSDKBaseShareData.MediaType.Image,
                BranelinSDKBaseShareData.ShareScene.QZone, Arrays.<String>asList()), noLink);
        assertEquals(-6, fails(noLink).getDomainCode());
    }

    @Test
    public void initAnswerSetsCampaignsAndChatLinksAndAnInviteShareNeedsARunningCampaign() throws Exception {
        long now = System.currentTimeMillis();
        backend.initData.put("chat_group_url", "https://chat.example/g")
                .put("app_share", new JSONObject().put("campaigns", new JSONArray()
                        .put(new JSONObject().put("type", "invite").put("name", "spring").put("startTime", now + 3600000L))));
        Result<com.branelin.authcore.info.BranelinSDKInitResult> init = new Result<>();
        // The init context is held weakly (BranelinSDKEvents): kept, so later tests still log.
        initActivity = activity;
        core.SDKInit(activity, new com.branelin.core.info.BranelinSDKConfiguration("1"), init);
        ok(init);
        assertEquals("spring", core.getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType.invite).getActivityName());
        assertNull(core.getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType.share));
        assertTrue(core.openJoinChatGroup(activity));
        assertEquals("https://chat.example/g", shadowOf(activity).getNextStartedActivity().getDataString());

        // Not started yet.
        Result<String> r = new Result<>();
        core.openShareToWeChat(activity, "invite", imageShare(BranelinSDKInviteShareActivityBean.ActivityType.invite, BranelinSDKBaseShareData.ShareScene.Session), r);
        assertEquals(105005, fails(r).getClientCode());
        assertTrue(WXAPIFactory.sentRequests.isEmpty());
    }

    private <T> T inviteCall(java.util.function.BiConsumer<AtomicReference<Object>, AtomicReference<Object>> call) {
        AtomicReference<Object> value = new AtomicReference<>();
        AtomicReference<Object> error = new AtomicReference<>();
        call.accept(value, error);
        await(() -> value.get() != null || error.get() != null);
        @SuppressWarnings("unchecked")
        T t = (T) value.get();
        return t;
    }

    @Test
    public void inviteBonusPerInviteeIsListedAndAcceptedOnce() {
        BranelinSDKInviteCodeManager im = BranelinSDKInviteCodeManager.getInstance();
        String code = inviteCall((v, e) -> im.createInviteCode(new BranelinSDKCreateInviteCodeCallback() {
            public void onSuccess(String c) {
                v.set(c);
            }

            public void onFail(BranelinSDKError x) {
                e.set(x);
            }
        }));
        String invitee = login(true);
        // Another test may have made this visitor an invitee already: either way it is one.
        inviteCall((v, e) -> im.uploadInviteCode(code, new BranelinSDKUploadInviteCodeCallback() {
            public void onSuccess(String c) {
                v.set(c);
            }

            public void onFail(BranelinSDKError x) {
                e.set(x);
            }
        }));
        login(false);

        Result<List<BranelinSDKInviteBonusData>> list = new Result<>();
        core.fetchInviteBonusList(list);
        BranelinSDKInviteBonusData data = ok(list).get(0);
        BranelinSDKInviteBonusData.BonusBean bonus = null;
        for (BranelinSDKInviteBonusData.BonusBean b : data.getBonusBeanList()) {
            if (b.getInviteId().equals(invitee)) {
                bonus = b;
            }
        }
        assertNotNull(bonus);
        assertEquals(data.getBonusBeanList().size(), data.getTotalInviteCount());

        Result<String> accept = new Result<>();
        core.acceptInviteBonus(bonus.getInviteId(), bonus.getBonusId(), accept);
        assertEquals("success", ok(accept));
        Result<String> again = new Result<>();
        core.acceptInviteBonus(bonus.getInviteId(), bonus.getBonusId(), again);
        assertEquals(4302, fails(again).getDomainCode());
        Result<String> wrong = new Result<>();
        core.acceptInviteBonus(bonus.getInviteId(), "bonus-nobody", wrong);
        assertEquals(4301, fails(wrong).getDomainCode());
    }

    @Test
    public void cloudFileComesBackForItsAccountOnly() {
        Result<String> save = new Result<>();
        core.saveCloudFile("{\"stage\":7}", 3, "slot1", save);
        ok(save);
        Result<String> get = new Result<>();
        core.getCloudFile("slot1", get);
        assertEquals("{\"stage\":7}", ok(get));

        Result<String> noDays = new Result<>();
        core.saveCloudFile("x", 0, "slot2", noDays);
        assertEquals(4402, fails(noDays).getDomainCode());

        login(true);
        Result<String> other = new Result<>();
        core.getCloudFile("slot1", other);
        assertEquals(4403, fails(other).getDomainCode());
    }

    @Test
    public void ipv4InfoIsTheCallersAddress() {
        Result<BranelinSDKIPv4Info> r = new Result<>();
        core.fetchIPv4Info(r);
        BranelinSDKIPv4Info info = ok(r);
        assertEquals("127.0.0.1", info.getIp());
        assertEquals("ZZ", info.getCountryCode());
    }

    @Test
    public void roleReportOfAnotherChannelFinishesSoTheNextOneRuns() throws Exception {
        GameCenterSDK.resetStandIn();
        // A Google Play report has nothing to report to; it must still end.
        core.onRoleLoaded(new BranelinSDKRoleInfo(activity, "r1", "Ann", "3", "s1", "North"));
        SDKConfigManager.setExternalObject(new JSONObject().put("distributor", "OPPO"));
        core.onRoleLoaded(new BranelinSDKRoleInfo(activity, "r1", "Ann", "4", "s1", "North"));
        await(() -> !GameCenterSDK.reportedRoles.isEmpty());
        assertEquals(1, GameCenterSDK.reportedRoles.size());
        assertEquals(4, GameCenterSDK.reportedRoles.get(0).getRoleLevel());
    }

    @Test
    public void characterUploadAndExit() throws Exception {
        Result<String> up = new Result<>();
        core.uploadCharacterInfo(activity, "s1", "North", "c9", "Ann", up);
        assertEquals("success", ok(up));
        Result<String> missing = new Result<>();
        core.uploadCharacterInfo(activity, "s1", "North", "", "Ann", missing);
        assertEquals(4501, fails(missing).getDomainCode());

        Result<String> exit = new Result<>();
        core.exitGame(activity, exit);
        ok(exit);
        SDKConfigManager.setExternalObject(new JSONObject().put("distributor", "VIVO"));
        VivoUnionSDK.exitConfirm = false;
        Result<String> stay = new Result<>();
        core.exitGame(activity, stay);
        assertEquals(10048, fails(stay).getClientCode());
        VivoUnionSDK.resetStandIn();
    }

    @Test
    public void languageSwitchFromThePluginChangesTheLocaleAndTheSdksTexts() {
        MopubUnityPlugin.mActivity = activity;
        MopubUnityPlugin.setLanguage("ja");
        assertEquals(Locale.JAPAN, activity.getResources().getConfiguration().getLocales().get(0));
        assertEquals(Locale.JAPAN, core.attachBaseContext(activity.getApplicationContext()).getResources().getConfiguration().getLocales().get(0));
        assertEquals("ネットワークエラーです。ネットワークを確認してから再度お試しください", ResourceUtil.getResourceString(activity, "net_error"));
        MopubUnityPlugin.setLanguage("zh-Hant");
        assertEquals("網路異常，請檢查網路後重試", ResourceUtil.getResourceString(activity, "net_error"));
        MopubUnityPlugin.setLanguage("en");
        assertEquals(Locale.US, activity.getResources().getConfiguration().getLocales().get(0));
        assertEquals("Network error. Please check your network and try again.", ResourceUtil.getResourceString(activity, "net_error"));
    }

    @Test
    public void infoGettersAnswerTheSettingsAndTheDevice() throws Exception {
        assertEquals("10001", core.getGameId(activity));
        JSONObject info = new JSONObject(core.getSdkInfoByJson(activity));
        assertEquals("GOOGLE_PLAY", info.getString("distributor"));
        assertFalse(info.getString("puid").isEmpty());
        assertTrue(Math.abs(Long.parseLong(core.getTimestamp()) - System.currentTimeMillis() / 1000) < 5);
        assertTrue(core.openRating(activity, "com.android.vending"));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }
}
