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
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;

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
}
