/*
 * Performs one-time SDK setup as a SingleTask. onStart reads channel data embedded in the
 * installed APK, runs distributor-specific SDK init, and prepares the shared HeaderManager with
 * the game id and SDK version. It then restores the last saved account into the login and account
 * managers and stores a timestamp seven days ahead on first run. The static hadInit flag is set
 * last and read through isHadInit, which AppinitDependentTask checks before letting dependent
 * tasks run.
 */
package com.branelin.sdk.commond.task;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ApkUtils;
import com.valderia.core.utils.io.PreferencesUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.AppinitFinishMessage;
import com.branelin.sdk.commond.Info.AppinitInfo;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.login.vivoNet.VivoNetAccount;
import com.branelin.sdk.task.SingleTask;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CmdAppinit extends SingleTask<AppinitInfo, AppinitFinishMessage> {

    static boolean useOppoSdk = false;
    /**
     * Process-wide flag. In this class it is set to true only at the end of a successful onStart
     * and is never reset.
     */
    static boolean hadInit = false;

    /**
     * 获得进程名，没有获取到就返回defaultName
     */
    public static String getProcessName(Context context, String defaultName) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = mActivityManager.getRunningAppProcesses();
            if (appProcessInfoList == null) {
                return defaultName;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfoList) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultName;
    }


    @Override
    protected void onStart(final AppinitInfo appinitInfo, final CallbackHelper helper) {
        LogUtil.i("CmdAppinit-onStart-1");
        // Once hadInit is true, later starts finish with "alreadyInit" instead of redoing any
        // setup.
        if (hadInit) {
            helper.onFinish(new AppinitFinishMessage("alreadyInit"));
            return;
        } else {
            LogUtil.i("CmdAppinit-onStart-2");
            Context context = appinitInfo.getContext();

            // A null context fails with 10009 before any state is touched, leaving hadInit false
            // so a later start can try again.
            if (context == null) {
                BranelinSDKError e = BranelinSDKError.newBuilder(10009)
                        .setClientMessage("Context empty")
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build();
                helper.onError(e);
                return;
            }

            // When channel data is present, a non-empty jodo_channel is stored, and an extendInfo
            // object is pushed into both config managers: the imported core one and the sdk.config
            // one.
            JSONObject dataJson = ApkUtils.getChannelExtendObject(appinitInfo.getContext().getApplicationInfo().sourceDir);
            if (dataJson != null) {
                String jodoChannel = dataJson.optString("jodo_channel");
                if(!TextUtils.isEmpty(jodoChannel)){
                    SDKConfigManager.setJodoChannel(jodoChannel);
                }

                JSONObject extendObject = dataJson.optJSONObject("extendInfo");
                if (extendObject != null) {
                    com.branelin.sdk.config.SDKConfigManager.setExternalObject(extendObject);
                    SDKConfigManager.setExternalObject(extendObject);
                }
            }

            // Only two specific distributor values trigger a vendor SDK init, each fed a secret or
            // app id read from config. A null or any other distributor skips this step.
            String distributor = SDKConfigManager.getInstance().getFinalDistributor(appinitInfo.getContext());
            LogUtil.e("distributor:"+distributor);
            if(distributor!=null){
                if(distributor.equals("OPPO")){
                    String oppoAppSecret = com.branelin.sdk.config.SDKConfigManager.getStringConfig("oppo_app_secret",appinitInfo.getContext());
                    GameCenterSDK.init(oppoAppSecret, context);
                } else if(distributor.equals("VIVO")){
                    String vivo_appid = com.branelin.sdk.config.SDKConfigManager.getStringConfig("vivo_appid",appinitInfo.getContext());
                    VivoNetAccount.setAppId(vivo_appid);
                    VivoUnionSDK.initSdk(appinitInfo.getContext(), vivo_appid,false);
                }
            }


            // game_id is read before HeaderManager.init because the header manager is initialized
            // with it; the sdk_version header is added only after that init.
            String gameId = com.branelin.sdk.config.SDKConfigManager.getStringConfig("game_id", context);

            BranelinSDKEvents.setContextHolder(context);
            HeaderManager.getInstance().init(context, gameId);
            HeaderManager.getInstance().putHeader("sdk_version", "1.0.5");

            // 读取账号信息
            final CommonAccount account = CommonAccountManager.getInstance(context).getLastAccount();
            // When a previous account exists, its session token and account id become default
            // request headers. It is set as current in both CommonLoginManager and
            // CommonAccountManager (the latter with false), and its id is added as saveId to the
            // global event params.
            if (account != null) {
                LogUtil.i("The sdk has been logged in before:" + account.getGameAccountId());
                HeaderManager.getInstance().putHeader("session-token", account.getSessionToken());
                HeaderManager.getInstance().putHeader("game-account-id", account.getGameAccountId());
                CommonLoginManager.getInstance().setCurrentAccount(account);

                CommonAccountManager.getInstance(null).setCurrentAccount(account, false);
                BranelinSDKEvents.setGlobalParams(new HashMap<String, String>() {
                    {
                        put("saveId", account.getGameAccountId());
                    }
                });
            }

            // Written only while the stored value is below zero, so once a timestamp is saved,
            // later inits leave it alone. The value is now plus seven calendar days in
            // milliseconds; Calendar rolls past month end, so day 28 of a 30-day month becomes day
            // 5 of the next.
            if (PreferencesUtil.getLong(context, "install_to_seven_period_mill") < 0) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 7);
                PreferencesUtil.putLong(context, "install_to_seven_period_mill", cal.getTimeInMillis());
            }

            // Set only after every step above, so a step that throws leaves hadInit false.
            hadInit = true;


            helper.onFinish(new AppinitFinishMessage("testFinish"));
        }

    }

    public static boolean isHadInit() {
        return hadInit;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
