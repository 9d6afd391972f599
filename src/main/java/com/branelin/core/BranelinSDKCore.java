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
import com.branelin.sdk.commond.Info.ActivityResultInfo;
import com.branelin.sdk.commond.Info.AppinitFinishMessage;
import com.branelin.sdk.commond.Info.AppinitInfo;
import com.branelin.sdk.commond.Info.LanguageStartInfo;
import com.branelin.sdk.commond.task.CmdActivityOnPause;
import com.branelin.sdk.commond.task.CmdActivityResult;
import com.branelin.sdk.commond.task.CmdAppinit;
import com.branelin.sdk.commond.task.CmdChangLanguage;
import com.branelin.sdk.commond.task.CmdSdkInit;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;
import com.valderia.apkupdate.ApkUpdateManager;
import com.valderia.core.ListenerDelegate;
import com.valderia.core.func.attribute.SEAttributeSDK;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;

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
                        // events: analytics, attribution and marketing SDKs the settings enable
                        startEventIntegrations(activity);
                        // apkupdate: the update check and the login notices of the init answer
                        checkAppUpdate(activity);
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
