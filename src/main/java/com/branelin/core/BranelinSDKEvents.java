/*
 * Routes game and SDK analytics events to ModuleAnalysis and OnEventManager through static calls.
 * The level helpers wrap a levelName into a params map, and logStartLevel records a timestamp that
 * logFinishLevel turns into an elapsed time. logPlayerInfo also keeps the latest player snapshots
 * in preferences. The logSDK* family tags params with module, log type and error fields, and then
 * the three-argument logSDKEvent drops everything except a few fixed events unless the
 * log_sdk_event setting is on.
 */
package com.branelin.core;

import android.content.Context;
import android.os.Build;

import com.IPublic;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.addition_event.Logger;
import com.branelin.addition_event.OnEventManager;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BranelinSDKEvents implements IPublic {

    /**
     * Held weakly so that this field does not keep the context from being collected. Every reader
     * must handle both an unset field and a cleared reference.
     */
    private static WeakReference<Context> wf;

    /**
     * Maps each level name to its start time in milliseconds, stored as text. A new start
     * overwrites the entry, and entries are never removed.
     */
    private static Map<String, String> finishTimeMap = new HashMap<>();

    public static void setContextHolder(Context context) {
        wf = new WeakReference<>(context);
    }

    public static void setGlobalParams(Map<String, String> params) {
        ModuleAnalysis.setGlobalParams(params);
    }

    public static void logCustomEvent(String eventName, Map params) {
        logCustomEvent(eventName, params, true);
    }

    /**
     * Each custom event goes to both sinks. The od flag reaches OnEventManager only, and the
     * two-argument overload always passes true.
     */
    public static void logCustomEvent(String eventName, Map params, boolean od) {
        ModuleAnalysis.logCustomEvent(eventName, params);
        OnEventManager.getInstance().logEvent(ApplicationContextHolder.get(),eventName,params,od);
    }

    public static void logDetailEvent(String eventName, Map params) {
        ModuleAnalysis.logDetailEvent(eventName, params);
    }

    public static void logCustomAFEvent(String eventName, Map<String, Object> ee) {
        // Sending needs a context from setContextHolder and the AF switch enabled in config.
        // Otherwise the event is only noted in the log.
        if (wf != null && wf.get() != null && SDKConfigManager.getInstance().enableAF(wf.get())) {
            LogUtil.i("logCustomAFEvent---eventName:" + eventName + "---params:" + ee);
            Logger.logAFEvent(wf.get(), eventName, ee);
        }else {
            LogUtil.i("logCustomAFEvent---error");
        }
    }




    public static void logStartLevel(String levelName) {
        //记录时间
        finishTimeMap.put(levelName, String.valueOf(System.currentTimeMillis()));
        logCustomEvent("ingame_startLevel", getBaseParamsMap(levelName));
    }

    public static void logFinishLevel(String levelName) {
        Map<String, String> params = getBaseParamsMap(levelName);

        String endTimeStr = finishTimeMap.get(levelName);
        int finishTime = 0;
        try {
            if (!StringUtil.isBlank(endTimeStr)) {
                // Counts whole seconds since the matching logStartLevel, rounded down: a start at
                // 1,000,000 ms and a finish at 1,065,500 ms give 65. With no recorded start, or
                // one that can't be parsed, finishTime stays 0. The start is kept, so a second
                // finish for the same level counts from the same start.
                finishTime = (int)((System.currentTimeMillis() - Long.parseLong(endTimeStr)) / 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("finishTime", String.valueOf(finishTime));
        logCustomEvent("ingame_finishLevel", params);
    }

    public static void logUnlockLevel(String levelName) {
        logCustomEvent("ingame_unlockLevel", getBaseParamsMap(levelName));
    }

    public static void logSkipLevel(String levelName) {
        logCustomEvent("ingame_skipLevel", getBaseParamsMap(levelName));
    }

    public static void logSkinUsed(String skinName) {
        Map<String, String> params = new HashMap<>();
        params.put("skinName", skinName);
        logCustomEvent("ingame_skinUsed", params);
    }

    public static void logAdEntrancePresent(String entranceName) {
        Map<String, String> params = new HashMap<>();
        params.put("entranceName", entranceName);
        logCustomEvent("ingame_adEntrancePresent", params);
    }

    private static Map<String,String> getBaseParamsMap(String levelName) {
        Map<String,String> params = new HashMap<>();
        params.put("levelName", levelName);
        return params;
    }

    public static void logPlayerInfo(String characterName, String characterId, int characterLevel, String serverName, String serverId, Map customData) {
        // The event is skipped only when all four identity strings are blank; characterLevel alone
        // does not make it reportable.
        if(StringUtil.isBlank(characterName) && StringUtil.isBlank(characterId) && StringUtil.isBlank(serverName) && StringUtil.isBlank(serverId)) {
            return;
        }
        Map<String,Object> params = new HashMap<>();
        params.put("characterName", characterName);
        params.put("characterID", characterId);
        params.put("characterLevel", String.valueOf(characterLevel));
        params.put("serverName",serverName);
        params.put("server_name",serverName);
        params.put("serverID",serverId);
        params.put("server_id",serverId);
        if(customData!=null){
            params.put("extraData", new JSONObject(customData));
        }

        logCustomEvent("playerInfoUpload", params);

        Context context = wf == null ? null : wf.get();
        if(context!=null){

            // Player snapshots are kept as a JSON array under player_info_key. A blank value
            // starts a new array, and a malformed one throws JSONException, which skips the write
            // below.
            String keyValue = PreferencesUtil.getString(context,"player_info_key");
            JSONArray jsonArray = null;

            try{
                if(!StringUtil.isBlank(keyValue)) {
                    jsonArray = new JSONArray(keyValue);
                } else{
                    jsonArray = new JSONArray();
                }
                CommonAccount userBean =  CommonAccountManager.getInstance(context).getCurrentAccount();

                if(userBean!=null){
                    JSONObject jsonObject = new JSONObject(params);
                    // Adds a key built from the current account's game account ID; its value is
                    // the object's own JSON text from before that key was added. When no account
                    // is current, nothing is appended, but the array is still written back.
                    jsonObject.put("name-"+userBean.getGameAccountId(),jsonObject.toString());

                    LogUtil.i("player_info_key:"+jsonObject);

                    jsonArray.put(jsonObject);
                }

                // After one append the array holds at most three entries, so removing the oldest
                // keeps the two newest. JSONArray.remove exists only from API 19, so on older
                // devices the list keeps growing.
                if(jsonArray.length()>2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    jsonArray.remove(0);
                }
                PreferencesUtil.putString(context,"player_info_key",jsonArray.toString());

            }catch (JSONException e){
                e.printStackTrace();
            }


        }
    }

    public static void logPlayerInfo(String characterName, String characterId, int characterLevel, String serverName, String serverId) {
        if(StringUtil.isBlank(characterName) && StringUtil.isBlank(characterId) && StringUtil.isBlank(serverName) && StringUtil.isBlank(serverId)) {
            return;
        }
        logPlayerInfo(characterName,characterId,characterLevel,serverName,serverId,null);
    }


    public static void logSDKEvent(String eventName, Map params, BranelinSDKModuleInfo moduleInfo) {
        // eventName must be non-null because it is compared with equals. The AF events and the
        // CmdSdkInit task start always pass; every other event is sent only when log_sdk_event is
        // true.
        if (!eventName.equals("AFOnConversionDataReceived")
                && !eventName.equals("AFInit")
                && !eventName.equals("AFOnDeepLinkResolved")
                && !( eventName.equals("SDK_taskStart") && params != null && "CmdSdkInit".equals(params.get("taskName")))
                // wf is null until CmdAppinit sets it, and the first task starts before that: read
                // the setting without a context then (the settings store falls back to the app's).
                && !com.branelin.sdk.config.SDKConfigManager.getBooleanngConfig("log_sdk_event",false,wf == null ? null : wf.get())
                ) {
            return;
        }
        if (params == null) {
            params = new HashMap();
        }
        if (moduleInfo != null) {
            // When the caller passes a map, these puts go into that map, so the caller sees the
            // added keys afterwards.
            params.put("module", moduleInfo.getModule());
            params.put("subModule", moduleInfo.getSubModule());
        }
        logCustomEvent(eventName, params);
    }

    public static void logSDKEvent(String eventName, Map params, BranelinSDKModuleInfo moduleInfo, BranelinSDKLogType logType) {
        if (params == null) {
            params = new HashMap();
        }
        if (moduleInfo != null) {
            params.put("module", moduleInfo.getModule());
            params.put("subModule", moduleInfo.getSubModule());
        }
        if (logType != null) {
            params.put("type", logType.getName());
        }
        // Because this call delegates, tagged events still go through the log_sdk_event filter.
        // The module keys are written again with the same values.
        logSDKEvent(eventName,params,moduleInfo);
    }

    public static void logSDKError(String eventName, Map params, BranelinSDKError error, BranelinSDKModuleInfo moduleInfo) {
        BranelinSDKEvents.logSDKEvent(eventName,BranelinSDKEvents.parseError(params, error), moduleInfo,BranelinSDKLogType.error);
    }

    public static void logSDKInfo(String eventName, Map params, BranelinSDKModuleInfo moduleInfo){
        BranelinSDKEvents.logSDKEvent(eventName, params, moduleInfo, BranelinSDKLogType.info);
    }

    public static void logSDKInfo(String eventName, BranelinSDKModuleInfo moduleInfo){
        logSDKInfo(eventName, null, moduleInfo);
    }

    public static void logSDKWarning(String eventName, Map params, BranelinSDKError error, BranelinSDKModuleInfo moduleInfo) {
        BranelinSDKEvents.logSDKEvent(eventName,BranelinSDKEvents.parseError(params, error), moduleInfo,BranelinSDKLogType.warning);
    }

    /**
     * Copies six fields from the error into params, and creates the map first when it is null. A
     * null error returns the map unchanged, so the event then carries only the type tag.
     */
    private static Map parseError(Map params, BranelinSDKError error) {
        if (params == null) params = new HashMap();
        if (error != null) {
            params.put("errorDomain", error.getErrorDomain());
            params.put("domainCode", error.getDomainCode());
            params.put("domainMessage", error.getDomainMessage());
            params.put("clientCode", error.getClientCode());
            params.put("clientMessage", error.getClientMessage());
            params.put("exception", error.getException());
        }
        return params;
    }

}
