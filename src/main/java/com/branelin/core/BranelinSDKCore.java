package com.branelin.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.IPublic;
import com.branelin.addition_event.AddLogConfig;
import com.branelin.addition_event.MarketManager;
import com.branelin.addition_event.ocean.OceanLog;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.InternalInitUtil;
import com.branelin.sdk.commond.Info.ActivityResultInfo;
import com.branelin.sdk.commond.Info.AppinitFinishMessage;
import com.branelin.sdk.commond.Info.AppinitInfo;
import com.branelin.sdk.commond.Info.LanguageStartInfo;
import com.branelin.sdk.commond.task.CmdActivityOnPause;
import com.branelin.sdk.commond.task.CmdActivityResult;
import com.branelin.sdk.commond.task.CmdAppinit;
import com.branelin.sdk.commond.task.CmdChangLanguage;
import com.branelin.sdk.commond.task.CmdSdkInit;
import com.branelin.sdk.active_code.ActiveCodeManager;
import com.branelin.sdk.commond.task.CmdFetchOnlineParams;
import com.branelin.sdk.customer.CSerLoopManager;
import com.branelin.sdk.customer.CSerManager;
import com.branelin.sdk.gameterm.TermManager;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.open_params.OnlineParams;
import com.branelin.sdk.push.BranelinSDKPushManager;
import com.branelin.sdk.serveState.ServeStateManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;
import com.valderia.core.func.attribute.SEAttributeSDK;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;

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
                        // events: analytics, attribution and marketing SDKs the settings enable
                        startEventIntegrations(activity);
                        LogUtil.i("BranelinSDKCore", "SDKInit success");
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
}
