/*
 * Decides which analytics SDKs receive each game event, based on the event name. Every call first
 * goes to HMHelper unless hm is false, and may emit extra Facebook launch events when Facebook
 * auto-logging is off. It then applies special rules for first_open, boss kills in
 * "No9_battle_return", "24hours_ad_" events and role levels. Anything not handled there is sent to
 * all three SDKs in Logger only if its name is in the fixed eventNames list. The boss-kill rule
 * keeps its start time and kill count in PreferencesUtil, so that count carries across calls and
 * app restarts.
 */
package com.branelin.addition_event;

import android.content.Context;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.io.PreferencesUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OnEventManager {

    private static OnEventManager instance;
    private OnEventManager(){}

    /**
     * This is the allow-list for the final fan-out, matched exactly and case-sensitively. Names
     * not listed and not handled by an earlier rule reach only HMHelper.
     */
    private static final String[] eventNames = {
            "login_retentionDay1",
            "login_retentionDay3",
            "login_retentionDay7",
            "login",
            "retentionDay1",
            "retentionDay3",
            "retentionDay7",
            "ad_view",
            "ad_click",
            "addToPayment",
            "purchase",
            "first_pay",
            "vipLevel1",
            "vipLevel2",
            "vipLevel3",
            "vipLevel4",
            "vipLevel5",
            "vipLevel6",
            "vipLevel7",
            "vipLevel8",
            "vipLevel9",
            "vipLevel10",
            "vipLevel11",
            "vipLevel12",
            "vipLevel13",
            "vipLevel14",
            "vipLevel15",
            "tutorialflowlv2",
            "tutorialflowlv3",
            "tutorialflowlv4",
            "tutorialflowlv7",
            "tutorialflowlv9",
            "tutorialflowlv10",
            "tutorialflowlv11",
            "tutorialflowlv14",
            "tutorialflowlv15",
            "tutorialflowlv19",
            "tutorialflowlv20",
            "tutorialflowlv21",
            "tutorialflowlv24",
            "tutorialComplete",
            "joinTheAlliance",
            "castleLevel1",
            "castleLevel2",
            "castleLevel3",
            "castleLevel4",
            "castleLevel5",
            "castleLevel6",
            "castleLevel7",
            "castleLevel8",
            "castleLevel9",
            "castleLevel10",
            "getMarried"
    };

    /**
     * Creates the single instance on the first call, using a lock with a second null check so that
     * concurrent first calls build only one instance.
     */
    public static OnEventManager getInstance() {
        if(instance == null){
            synchronized (OnEventManager.class){
                if(instance == null){
                    instance = new OnEventManager();
                }
            }
        }
        return instance;
    }

    public void logEvent(Context mContext,String eventName,Map eventParams){
        logEvent(mContext,eventName,eventParams,true);
    }

    /**
     * A null eventName throws NullPointerException once it reaches the equals calls. If hm is
     * true, HMHelper sees the event and its parameters before any other SDK.
     */
    public void logEvent(Context mContext,String eventName,Map eventParams,boolean hm){
        boolean openAutoLog = SDKConfigManager.getInstance().getBooleanConfig("facebookAutoLog",false, mContext);
        if(eventParams == null){
            eventParams = new HashMap();
        }
        if(hm){
            HMHelper.getInstance().logHm(mContext, eventName, eventParams);
        }

        // These two Facebook events are sent by hand only when the "facebookAutoLog" config is
        // false, which is its default. They go out in addition to the normal handling of
        // first_open below.
        if(!openAutoLog){
            if (eventName.equals("first_open")) {
                Logger.logFacebookEvent(mContext, "fb_mobile_first_app_launch", null);
            }
            if (eventName.equals("sdk_init")) {
                Logger.logFacebookEvent(mContext, "fb_mobile_activate_app", null);
            }
        }


        // first_open goes to AppsFlyer and Facebook only, and the return keeps it away from
        // Firebase.
        if(eventName.equals("first_open")){
            Logger.logAFEvent(mContext,eventName,eventParams);
            Logger.logFacebookEvent(mContext,eventName,eventParams);
            return;
        }

        // The first "No9_battle_return" seen stores its time, with -1 read as no stored time. That
        // time starts a 24-hour window for counting boss kills.
        if("No9_battle_return".equals(eventName)){
            long clickTime = new Date(System.currentTimeMillis()).getTime();
            long active24H_Time = PreferencesUtil.getLong(mContext, "24hours_active");
            if(active24H_Time == -1){
                PreferencesUtil.putLong(mContext, "24hours_active", clickTime);
                active24H_Time = clickTime;
            }
            // 24*3600*1000 is 86,400,000 ms, which fits in an int. A "bosskill" value that is not
            // a Boolean throws ClassCastException inside the try, and that exception is swallowed.
            if(clickTime - active24H_Time <= 24*3600*1000 && eventParams.get("bosskill") != null){ //活动开始后24小时内的通关数据
                try{
                    boolean result = (boolean) eventParams.get("bosskill");
                    if(result){ //Boss击杀
                        // Each kill inside the window adds one to the stored "pass_level" count.
                        // When the count reaches 4, "pass_level_4" goes to AppsFlyer and Firebase,
                        // and the same happens at 6, 8 and 10. Any other result falls through, but
                        // this name is not in eventNames, so nothing more is sent.
                        int passMark = PreferencesUtil.getInt(mContext, "pass_level",0) + 1;
                        PreferencesUtil.putInt(mContext, "pass_level",passMark);
                        if(passMark == 4 || passMark == 6 || passMark == 8 || passMark == 10){  //上传指定关卡
                            String submitName = "pass_level_"+passMark;
                            Logger.logAFEvent(mContext, submitName,null);
                            Logger.logFirebaseEvent(mContext, submitName,null);
                            return;
                        }
                    }
                }catch (Exception e){}
            }
        }

        //24小时新增事件上报
        if (eventName.contains("24hours_ad_")) {
            Logger.logAFEvent(mContext, eventName, null);
            Logger.logFirebaseEvent(mContext, eventName, null);
            return;
        }

        //玩家等级每升10级触发一次
        if ("roleLevel".equals(eventName) && eventParams.containsKey("level")) {
            eventName = eventName + eventParams.get("level");
            if (eventName.endsWith("0")){
                Logger.logAFEvent(mContext,eventName,eventParams);
                Logger.logFirebaseEvent(mContext,eventName,eventParams);
                Logger.logFacebookEvent(mContext,eventName,eventParams);
                return;
            }
        }

        // Runs only for names no earlier rule has handled. The order of the three sends does not
        // matter, because each Logger method is independent.
        for(String name : eventNames){
            if(eventName.equals(name)){
                Logger.logAFEvent(mContext,eventName,eventParams);
                Logger.logFirebaseEvent(mContext,eventName,eventParams);
                Logger.logFacebookEvent(mContext,eventName,eventParams);
                break;
            }
        }
    }
}
