package com.branelin.core;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.IPublic;
import com.branelin.addition_event.AddLogConfig;
import com.branelin.addition_event.MarketManager;
import com.branelin.addition_event.ocean.OceanLog;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKIPv4Info;
import com.branelin.core.info.BranelinSDKInviteBonusData;
import com.branelin.core.info.BranelinSDKInviteShareActivityBean;
import com.branelin.core.info.BranelinSDKQQShareData;
import com.branelin.core.info.BranelinSDKWeChatShareData;
import com.branelin.sdk.active_code.ActiveCodeManager;
import com.branelin.sdk.base.InternalInitUtil;
import com.branelin.sdk.commond.Info.ActivityResultInfo;
import com.branelin.sdk.commond.Info.AppinitFinishMessage;
import com.branelin.sdk.commond.Info.AppinitInfo;
import com.branelin.sdk.commond.Info.LanguageStartInfo;
import com.branelin.sdk.commond.Info.RoleLoadFinishMessage;
import com.branelin.sdk.commond.task.CmdActivityOnPause;
import com.branelin.sdk.commond.task.CmdActivityOnResume;
import com.branelin.sdk.commond.task.CmdActivityResult;
import com.branelin.sdk.commond.task.CmdAppinit;
import com.branelin.sdk.commond.task.CmdChangLanguage;
import com.branelin.sdk.commond.task.CmdFetchOnlineParams;
import com.branelin.sdk.commond.task.CmdReportRoleInfo;
import com.branelin.sdk.commond.task.CmdSdkInit;
import com.branelin.sdk.customer.CSerLoopManager;
import com.branelin.sdk.customer.CSerManager;
import com.branelin.sdk.gameterm.TermManager;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.routers.CloudFileGetRequest;
import com.branelin.sdk.network.routers.CloudFileSaveRequest;
import com.branelin.sdk.network.routers.FetchIPv4InfoRequest;
import com.branelin.sdk.network.routers.UploadCharacterInfoRequest;
import com.branelin.sdk.open_params.OnlineParams;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.push.BranelinSDKPushManager;
import com.branelin.sdk.rank.RankManager;
import com.branelin.sdk.redeem.RedeemManager;
import com.branelin.sdk.serveState.ServeStateManager;
import com.branelin.sdk.social.SocialManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;
import com.valderia.ads.common.LManager;
import com.valderia.apkupdate.ApkUpdateManager;
import com.valderia.core.ListenerDelegate;
import com.valderia.core.func.attribute.SEAttributeSDK;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.NotificationUtils;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The SDK's hub: what the game (natively, or through the Unity and Cocos plugins) calls. Each
 * member hands on to the class that does the work.
 */
public class BranelinSDKCore implements IPublic {
    private static final BranelinSDKCore instance = new BranelinSDKCore();

    private BranelinSDKConfiguration configuration;
    /** The server's settings for this game, from the init answer. */
    private JSONObject initData = new JSONObject();
    private String mActivateCode = "";

    public static BranelinSDKCore getInstance() {
        return instance;
    }

    /**
     * Runs the app init (CmdAppinit), then the SDK init against the server (CmdSdkInit), then
     * starts what the init answer configures.
     */
    public void SDKInit(final Activity activity, BranelinSDKConfiguration configuration, final BranelinSDKCallback<BranelinSDKInitResult> callback) {
        this.configuration = configuration;
        BaseTask.runTask(CmdAppinit.class, new AppinitInfo(activity), new BaseTask.FinishListner<AppinitFinishMessage>() {
            @Override
            public void onFinish(TaskResult<AppinitFinishMessage> result) {
                if (result.isError()) {
                    failure(callback, result.getErrorResult());
                    return;
                }
                BaseTask.runTask(CmdSdkInit.class, new BaseTaskStartInfo(activity), new BaseTask.FinishListner<JSONObject>() {
                    @Override
                    public void onFinish(TaskResult<JSONObject> result) {
                        if (result.isError()) {
                            failure(callback, result.getErrorResult());
                            return;
                        }
                        initData = result.getFinishResult();
                        // services: customer service, terms pages, server state, push and the
                        // online params, from the init answer and the settings
                        startServices(activity);
                        // misc: chat group links and share campaigns
                        startSocial();
                        // events: analytics, attribution and marketing SDKs the settings enable
                        startEventIntegrations(activity);
                        // apkupdate: the update check and the login notices of the init answer
                        checkAppUpdate(activity);
                        LogUtil.i("BranelinSDKCore", "SDKInit success");
                        // purchase: payment module on the game's Activity (catalog, polling, channel init at login)
                        BranelinSDKPaymentManager.getInstance().SDKPaymentInit(activity);
                        if (callback != null) {
                            callback.success(new BranelinSDKInitResult());
                        }
                    }
                });
            }
        });
    }

    private static void failure(BranelinSDKCallback<BranelinSDKInitResult> callback, BranelinSDKError error) {
        LogUtil.e("BranelinSDKCore", "SDKInit failed: " + error);
        if (callback != null) {
            callback.failure(error);
        }
    }

    public boolean isHasInit() {
        return CmdSdkInit.isHadInit();
    }

    /**
     * The player's region: the server's "region" from the init answer, else the device's country.
     */
    public String getRegion() {
        String region = initData.optString("region");
        return StringUtil.isBlank(region) ? Locale.getDefault().getCountry() : region;
    }

    /**
     * The preference key under which the chosen language is kept.
     */
    public String getLAN_TAG() {
        return "branelin_sdk_language";
    }

    public String getmActivateCode() {
        return mActivateCode;
    }

    // --- events ---

    /**
     * Install conversion data from AppsFlyer, every value as text.
     */
    public interface AFConversionListener extends IPublic {
        void onInstallConversionDataLoaded(Map<String, String> conversionData);
    }

    /**
     * Install attribution data from the domestic attribution, as the server's JSON text.
     */
    public interface AttConversionListener extends IPublic {
        void onInstallConversionDataLoaded(String conversionData);
    }

    /**
     * The listener hears the conversion data when it arrives; a listener set after it arrived
     * hears the cached data at once.
     */
    public static void setListener(final AFConversionListener listener) {
        InternalInitUtil.setListener(listener == null ? null : new InternalInitUtil.InternalAFConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> cacheData) {
                listener.onInstallConversionDataLoaded(cacheData);
            }
        });
        if (listener != null && InternalInitUtil.getCacaheAFData() != null) {
            listener.onInstallConversionDataLoaded(InternalInitUtil.getCacaheAFData());
        }
    }

    public static void setAttListener(AttConversionListener listener) {
        InternalInitUtil.setAttConversionListener(listener);
        if (listener != null && InternalInitUtil.getCacheAttData() != null) {
            listener.onInstallConversionDataLoaded(InternalInitUtil.getCacheAttData());
        }
    }

    /**
     * Runs the domestic attribution now and answers its data.
     */
    public void startAttribute(Activity activity, boolean enableImei, final BranelinSDKCallback<String> callback) {
        SEAttributeSDK.getInstance().setEnableImei(enableImei);
        SEAttributeSDK.getInstance().start(activity, new com.valderia.core.config.info.BranelinSDKCallback<String>() {
            @Override
            public void success(String data) {
                if (callback != null) {
                    callback.success(data);
                }
            }

            @Override
            public void failure(com.valderia.core.config.info.BranelinSDKError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    /**
     * The analytics and attribution SDKs, started after the SDK init; each one checks its own
     * settings. The SLS settings come from the init answer's "sls_config".
     */
    private void startEventIntegrations(Activity activity) {
        InternalInitUtil.initAppsfyler(activity);
        InternalInitUtil.initFirebase(activity);
        InternalInitUtil.fbAppLink(activity);
        InternalInitUtil.initAttribute(activity);
        InternalInitUtil.dayFiveTimeAFEvent(activity);
        InternalInitUtil.initRetention(activity);
        JSONObject sls = initData.optJSONObject("sls_config");
        if (sls != null) {
            try {
                InternalInitUtil.initSLSSdk(activity, sls);
            } catch (JSONException e) {
                LogUtil.e("BranelinSDKCore", "sls_config: " + e);
            }
        }
        if (MarketManager.isSupportOcean()) {
            com.valderia.core.config.SDKConfigManager config = com.valderia.core.config.SDKConfigManager.getInstance();
            OceanLog.getInstance().init(new AddLogConfig(activity.getApplicationContext(),
                    config.getStringConfig("ocean_app_id", activity), config.getFinalDistributor(activity),
                    config.getBooleanConfig("permission_read_phone_state", false, activity), false));
        }
    }

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStart(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
        BaseTask.runTask(CmdActivityOnResume.class, new BaseTaskStartInfo(activity), null);
    }

    public void onActivityPause(Activity activity) {
        BaseTask.runTask(CmdActivityOnPause.class, new BaseTaskStartInfo(activity), null);
    }

    public void onActivityStop(Activity activity) {
    }

    public void onActivityDestroy(Activity activity) {
    }

    public void onActivityRestart(Activity activity) {
    }

    public void onActivityBackPressed(Activity activity) {
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
    }

    /**
     * Hands the result to the sign-in SDKs (Facebook, Twitter).
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BaseTask.runTask(CmdActivityResult.class, new ActivityResultInfo(activity, requestCode, resultCode, data), null);
    }

    /**
     * The context in the language the game chose through the SDK.
     */
    public Context attachBaseContext(Context context) {
        return CmdChangLanguage.fixLocaleToContext(context);
    }

    /**
     * A configuration change brings back the system locale: applies the chosen language again.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        String language = PreferencesUtil.getString(activity, getLAN_TAG());
        if (!StringUtil.isBlank(language)) {
            BaseTask.runTask(CmdChangLanguage.class, new LanguageStartInfo(activity, language), null);
        }
    }

    // --- services ---

    /** The game's own parameters from the online params ("cp_params"), null until they came. */
    private JSONObject cpParams;

    private final CommonLoginManager.OnLoginFinishedListener servicesLoginListener = new CommonLoginManager.OnLoginFinishedListener() {
        @Override
        public void loginFinished() {
            startServiceLoops();
        }
    };

    public JSONObject getCpParamsJson() {
        return cpParams;
    }

    /**
     * Feeds customer service, the terms pages and the server-state overlay from the init answer,
     * starts push (when the settings' enable_start_push says so), and fetches the online params
     * for the login UI, the activation-code gate and the game. The unread-message and
     * server-state polls need a logged-in account: they start now when there is one, and after
     * each login.
     */
    private void startServices(final Activity activity) {
        CSerManager.setEnableCustomer(initData.optBoolean("enable_customer"));
        CSerManager.setCustomerUrl(initData.optString("customer_url"));
        TermManager.getInstance().setUserPolicyURL(initData.optString("user_policy_url"));
        TermManager.getInstance().setPrivacyPolicyURL(initData.optString("privacy_policy_url"));
        ServeStateManager.setOpenServeState(initData.optBoolean("open_serve_state"));
        // The overlay is put on the Activity given to the first getInstance: the game's.
        ServeStateManager.getInstance(activity);
        CommonLoginManager.getInstance().removeLoginFinishListener(servicesLoginListener);
        CommonLoginManager.getInstance().addLoginFinishListener(servicesLoginListener);
        startServiceLoops();
        BranelinSDKPushManager.getInstance().init(activity.getApplicationContext());
        BaseTask.runTask(CmdFetchOnlineParams.class, new BaseTaskStartInfo(activity), new BaseTask.FinishListner<JSONObject>() {
            @Override
            public void onFinish(TaskResult<JSONObject> result) {
                if (result.isError()) {
                    LogUtil.e("BranelinSDKCore", "online params: " + result.getErrorResult());
                    return;
                }
                JSONObject params = result.getFinishResult();
                try {
                    OnlineParams.getInstance().parseJsonInfo(params);
                } catch (JSONException e) {
                    LogUtil.e("BranelinSDKCore", "loginui_config: " + e);
                }
                ActiveCodeManager.getInstance().init(params.toString(), activity);
                mActivateCode = ActiveCodeManager.getInstance().getActiveCode();
                cpParams = params.optJSONObject("cp_params");
            }
        });
    }

    private void startServiceLoops() {
        CSerLoopManager.getInstance().starListen();
        ServeStateManager.getInstance(null).startLoop();
    }

    // --- misc ---

    /**
     * Chat group links and share campaigns from the init answer ("chat_group_url",
     * "whatsapp_chat_url", "app_share").
     */
    private void startSocial() {
        SocialManager.getInstance().setAddChatGroupUrl(initData.optString("chat_group_url"));
        SocialManager.getInstance().setWhatsAppChatUrl(initData.optString("whatsapp_chat_url"));
        JSONObject share = initData.optJSONObject("app_share");
        if (share != null) {
            try {
                SocialManager.getInstance().parseAppSharedData(share);
            } catch (JSONException e) {
                LogUtil.e("BranelinSDKCore", "app_share: " + e);
            }
        }
    }

    /**
     * A page of the ranking board: the plugins name the board "type", RankManager sends it as the
     * query's "uid". The server's data comes back as it is.
     */
    public void fetchRanking(String type, int page, int pageSize, BranelinSDKCallback<String> callback) {
        RankManager.getInstance().getRankQuery(type, page, pageSize, callback);
    }

    /**
     * Redeems a code; the listener gets the decrypted reward on the main thread.
     */
    public void getRedeemData(String code, RedeemManager.RedeemListener listener) {
        RedeemManager.getInstance().getRedeem(code, listener);
    }

    public void openShareToWeChat(Activity activity, String entrance, BranelinSDKWeChatShareData shareData, BranelinSDKCallback<String> callback) {
        SocialManager.getInstance().openShareChat(activity, entrance, shareData, callback);
    }

    public void openShareToQQ(Activity activity, String entrance, BranelinSDKQQShareData shareData, BranelinSDKCallback<String> callback) {
        SocialManager.getInstance().openShareQQ(activity, entrance, shareData, callback);
    }

    public BranelinSDKInviteShareActivityBean getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType activityType) {
        return SocialManager.getInstance().getInviteShareActivity(activityType);
    }

    public void fetchInviteBonusList(BranelinSDKCallback<List<BranelinSDKInviteBonusData>> callback) {
        SocialManager.getInstance().fetchInviteBonusList(callback);
    }

    public void acceptInviteBonus(String inviteId, String bonusId, BranelinSDKCallback<String> callback) {
        SocialManager.getInstance().acceptInviteBonus(inviteId, bonusId, callback);
    }

    public boolean openJoinChatGroup(Activity activity) {
        return SocialManager.getInstance().openJoinChatGroup(activity);
    }

    public boolean openJoinWhatsappChatting(Activity activity) {
        return SocialManager.getInstance().openJoinWhatsappChatting(activity);
    }

    /**
     * Saves content under tag for the logged-in account (POST saveFile), kept for days; the
     * callback gets the server's data.
     */
    public void saveCloudFile(String content, int days, String tag, BranelinSDKCallback<String> callback) {
        String body;
        try {
            body = signedBody(new JSONObject().put("content", content).put("days", days).put("tag", tag));
        } catch (JSONException e) {
            deliverError(callback, clientError(100002, "saveCloudFileParamsError", e));
            return;
        }
        request(UrlManager.getCloudFile().create(CloudFileSaveRequest.class).saveFile(HeaderManager.getInstance().getHeadersMap(), body),
                "saveCloudFile", new DataReader<String>() {
                    @Override
                    public String read(String data) {
                        return data;
                    }
                }, callback);
    }

    /**
     * The content saved under tag for the logged-in account (POST getFile, data {"content":..}).
     */
    public void getCloudFile(String tag, BranelinSDKCallback<String> callback) {
        String body;
        try {
            body = signedBody(new JSONObject().put("tag", tag));
        } catch (JSONException e) {
            deliverError(callback, clientError(100002, "getCloudFileParamsError", e));
            return;
        }
        request(UrlManager.getCloudFile().create(CloudFileGetRequest.class).getFile(HeaderManager.getInstance().getHeadersMap(), body),
                "getCloudFile", new DataReader<String>() {
                    @Override
                    public String read(String data) throws JSONException {
                        return new JSONObject(data).getString("content");
                    }
                }, callback);
    }

    /**
     * Where the server sees the device's IPv4 address from (GET /ipv4).
     */
    public void fetchIPv4Info(BranelinSDKCallback<BranelinSDKIPv4Info> callback) {
        request(UrlManager.getOriginRetrofit().create(FetchIPv4InfoRequest.class).fetchIPv4Info(HeaderManager.getInstance().getHeadersMap()),
                "fetchIPv4Info", new DataReader<BranelinSDKIPv4Info>() {
                    @Override
                    public BranelinSDKIPv4Info read(String data) throws Exception {
                        try {
                            return new BranelinSDKIPv4Info(new JSONObject(data));
                        } catch (JSONException e) {
                            throw new DataException(10068, e);
                        }
                    }
                }, callback);
    }

    /**
     * Reports the role to the channel SDK (OPPO, vivo); other channels have nothing to report.
     */
    public void onRoleLoaded(BranelinSDKRoleInfo roleInfo) {
        BaseTask.runTask(CmdReportRoleInfo.class, roleInfo, new BaseTask.FinishListner<RoleLoadFinishMessage>() {
            @Override
            public void onFinish(TaskResult<RoleLoadFinishMessage> result) {
                LogUtil.i("BranelinSDKCore", "onRoleLoaded: " + (result.isError() ? result.getErrorResult() : result.getFinishResult().getMessage()));
            }
        });
    }

    /**
     * Uploads the account's character on a game server (POST uploadCharacterInfo).
     */
    public void uploadCharacterInfo(Context context, String serverId, String serverName, String characterId, String characterName, BranelinSDKCallback<String> callback) {
        String body;
        try {
            body = signedBody(new JSONObject().put("serverId", serverId).put("serverName", serverName)
                    .put("characterId", characterId).put("characterName", characterName));
        } catch (JSONException e) {
            deliverError(callback, clientError(100002, "uploadCharacterInfoParamsError", e));
            return;
        }
        request(UrlManager.getOriginRetrofit().create(UploadCharacterInfoRequest.class).upload(HeaderManager.getInstance().getHeadersMap(), body),
                "uploadCharacterInfo", new DataReader<String>() {
                    @Override
                    public String read(String data) {
                        return "success";
                    }
                }, callback);
    }

    /**
     * The game's id of the player, attached to the ads reports (as BraneLinSDK.setUserId does).
     */
    public void setGameUserID(Activity activity, String gameUserID) {
        LManager.setUserId(gameUserID);
    }

    /**
     * The vivo channel asks the player through its exit dialog (a cancel fails with 10048); the
     * other channels agree at once. The caller finishes the game on success.
     */
    public void exitGame(Activity activity, final BranelinSDKCallback<String> callback) {
        String distributor = com.valderia.core.config.SDKConfigManager.getInstance().getFinalDistributor(activity);
        if ("VIVO".equals(distributor)) {
            VivoUnionSDK.exit(activity, new VivoExitCallback() {
                @Override
                public void onExitCancel() {
                    deliverError(callback, clientError(10048, "vivoGameExitCancel", null));
                }

                @Override
                public void onExitConfirm() {
                    callback.success("exit");
                }
            });
            return;
        }
        callback.success("exit");
    }

    /**
     * Switches the SDK's language (zh-Hans, zh-Hant, ja, ko, th, vi, else en-US) and keeps it for
     * attachBaseContext.
     */
    public void setLanguage(Activity activity, String language) {
        BaseTask.runTask(CmdChangLanguage.class, new LanguageStartInfo(activity, language), null);
    }

    /**
     * Now, in seconds, as the server's requests carry it.
     */
    public String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public String getVersionNameUtil(Activity activity) {
        try {
            String name = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getVersionCodeUtil(Activity activity) {
        return String.valueOf(AppUtils.getVersionCode(activity));
    }

    public String getGameId(Activity activity) {
        return com.branelin.sdk.config.SDKConfigManager.getStringConfig("game_id", activity);
    }

    public boolean isUserNotificationEnable(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }

    public void openSystemNotificationSetting(Activity activity) {
        NotificationUtils.openSystemNotificationSetting(activity);
    }

    /**
     * MD5 of the app's signing certificate, lower-case hex.
     */
    public String getAsg5(Activity activity) {
        return signatureDigest(activity, "MD5");
    }

    public String getAsg1(Activity activity) {
        return signatureDigest(activity, "SHA1");
    }

    public String getAsg2(Activity activity) {
        return signatureDigest(activity, "SHA256");
    }

    /**
     * The SDK's identity (game id, distributor, package, SDK version, system) and the puid.
     */
    public String getSdkInfoByJson(Activity activity) {
        JSONObject info = com.branelin.sdk.config.SDKConfigManager.getSDKInfoJson(activity);
        try {
            info.put("puid", Puid.getPuid(activity));
        } catch (JSONException e) {
            LogUtil.e("BranelinSDKCore", "getSdkInfoByJson: " + e);
        }
        return info.toString();
    }

    public boolean openRatingView(Activity activity) {
        return openRating(activity);
    }

    public boolean openRating(Activity activity) {
        return openRating(activity, null);
    }

    /**
     * Opens the game's store page: in the given store app (a package name), or the given page
     * (a URL), or in whichever store answers market://. False when nothing can open it.
     */
    public boolean openRating(Activity activity, String shop) {
        Intent intent;
        if (!StringUtil.isBlank(shop) && shop.contains("://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shop));
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            if (!StringUtil.isBlank(shop)) {
                intent.setPackage(shop);
            }
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.e("BranelinSDKCore", "openRating: " + e);
            return false;
        }
    }

    private String signatureDigest(Activity activity, String algorithm) {
        try {
            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            } else {
                signatures = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e("BranelinSDKCore", "signature " + algorithm + ": " + e);
            return "";
        }
    }

    private interface DataReader<T> {
        T read(String data) throws Exception;
    }

    /**
     * A data answer the client cannot read, with its client code.
     */
    private static class DataException extends Exception {
        final int code;

        DataException(int code, Throwable cause) {
            super(cause);
            this.code = code;
        }
    }

    private static String signedBody(JSONObject body) throws JSONException {
        body.put("timestamp", System.currentTimeMillis() / 1000);
        WebUtil.encryptSHA256(body);
        return body.toString();
    }

    private static BranelinSDKError clientError(int code, String msg, Throwable e) {
        return BranelinSDKError.newBuilder(code).setClientMessage(msg).setException(e)
                .setErrorDomain("SDKErrorDomainSDKClient").build();
    }

    private static <T> void deliverError(final BranelinSDKCallback<T> callback, final BranelinSDKError error) {
        if (callback == null) {
            return;
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.failure(error);
            }
        });
    }

    /**
     * Sends the call (3 tries, 2 s apart) and answers on the main thread: the read data, or
     * 100008 (server state), 100009 (HTTP status), 100010 (transport), or the reader's code
     * (100011 by default) for data it cannot read.
     */
    private static <T> void request(Call<SDKServerRespone> call, final String name, final DataReader<T> reader, final BranelinSDKCallback<T> callback) {
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {
            @Override
            public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    deliverError(callback, BranelinSDKError.newBuilder(100009).setClientMessage(name + "NetworkError")
                            .setDomainCode(response.code()).setDomainMessage("")
                            .setErrorDomain("SDKErrorDomainSDKServer").build());
                    return;
                }
                if (!SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                    deliverError(callback, BranelinSDKError.newBuilder(100008).setClientMessage(name + "NetworkError")
                            .setDomainCode(response.body().getState().getCode())
                            .setDomainMessage(response.body().getState().getMsg())
                            .setErrorDomain("SDKErrorDomainSDKServer").build());
                    return;
                }
                final T value;
                try {
                    value = reader.read(response.body().getData());
                } catch (DataException e) {
                    deliverError(callback, clientError(e.code, name + "ParseError", e.getCause()));
                    return;
                } catch (Exception e) {
                    deliverError(callback, clientError(100011, name + "ParseError", e));
                    return;
                }
                if (callback != null) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.success(value);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                deliverError(callback, BranelinSDKError.newBuilder(100010).setClientMessage(name + "NetworkError")
                        .setException(t).setErrorDomain("SDKErrorDomainSDKServer").build());
            }

            @Override
            public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int tryOutTimes) {
            }

            @Override
            public long onRetryDelay(int tryOutTimes) {
                return 2000;
            }
        }, 3);
    }

    // --- apkupdate ---

    /**
     * Told when the update check lets the game go on: no update is needed, or the player declined
     * one that is not mandatory.
     */
    public interface AppUpdateSuccessCallback extends IPublic {
        void updateSuccess();
    }

    private AppUpdateSuccessCallback appUpdateSuccessCallback;

    public void setAppUpdateSuccessCallback(AppUpdateSuccessCallback callback) {
        this.appUpdateSuccessCallback = callback;
    }

    /**
     * The login notices of the init answer one after another, then the update notice the game
     * shows itself (update_info_v2 with display_module GAME).
     */
    public void openUpdateNoticeDialog(final Activity activity) {
        ApkUpdateManager.openNotice(activity, new ListenerDelegate.NoticeListener() {
            @Override
            public void success() {
                ApkUpdateManager.checkUpdateForGame(activity);
            }
        });
    }

    /**
     * Hands the init answer (update_info, update_info_v2, wallet_config, login_notices) to the
     * update check, which shows an update overlay when one is due.
     */
    private void checkAppUpdate(Activity activity) {
        ApkUpdateManager.checkUpdate(activity, initData.toString(), new ApkUpdateManager.CheckCallback() {
            @Override
            public void onApkNeedToUpdate() {
                LogUtil.i("BranelinSDKCore", "apk update shown");
            }

            @Override
            public void onApkUnUpdate() {
                if (appUpdateSuccessCallback != null) {
                    appUpdateSuccessCallback.updateSuccess();
                }
            }
        });
    }
}
