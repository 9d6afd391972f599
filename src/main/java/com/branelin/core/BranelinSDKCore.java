package com.branelin.core;

import android.app.Activity;

import com.IPublic;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.AppinitFinishMessage;
import com.branelin.sdk.commond.Info.AppinitInfo;
import com.branelin.sdk.commond.task.CmdAppinit;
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
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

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
