/*
 * Filters named analytics events through allow-lists and forwards only the events that pass to the
 * AF, Firebase and Facebook loggers through InternalInitUtil. onEvents first turns level-style
 * names into numbered ones, and then evShouldSend decides. Names in common pass for every game,
 * while the other lists apply only when the cached game_id config matches the game each list
 * belongs to.
 */
package com.branelin.core;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.branelin.sdk.base.InternalInitUtil;
import com.branelin.sdk.config.SDKConfigManager;

import java.util.Map;

@SuppressWarnings("all")
@Deprecated
public class AdditionEvents {


    /**
     * These are checked before game_id, so these names are forwarded whatever game is configured.
     */
    private static final String[] common = {
            "login_retentionDay1","login_retentionDay3", "login_retentionDay7","login","retentionDay1","retentionDay3","retentionDay7"
    };

    /**
     * 按game_id过滤
     */
    private static final String[] evQingyunjueList = {
            "addToPayment", "purchase", "vipLevel1", "vipLevel2", "vipLevel3", "vipLevel4",
            "vipLevel5", "vipLevel6", "vipLevel7", "vipLevel8", "vipLevel9", "vipLevel10",
            "vipLevel11", "vipLevel12", "vipLevel13", "vipLevel14", "vipLevel15",
            "tutorialflowlv2","tutorialflowlv3","tutorialflowlv4","tutorialflowlv7","tutorialflowlv9",
            "tutorialflowlv10","tutorialflowlv11","tutorialflowlv14","tutorialflowlv15","tutorialflowlv19",
            "tutorialflowlv20","tutorialflowlv21","tutorialflowlv24","tutorialComplete","joinTheAlliance",
            "castleLevel1","castleLevel2","castleLevel3","castleLevel4","castleLevel5",
            "castleLevel6","castleLevel7","castleLevel8","castleLevel9","castleLevel10",
            "getMarried"
    };
    /**
     * onEvents adds the params "level" value to the end of these base names. For example,
     * "vipLevel" with level 3 becomes "vipLevel3", which evQingyunjueList then matches.
     */
    private static final String[] level = {
            "roleLevel","vipLevel","tutorialflowlv","castleLevel"
    };

    /**
     * 按game_id过滤
     */
    private static final String[] evNineList = {
            "AdLTV_OneDay_Top10Percent","AdLTV_OneDay_Top20Percent",
            "AdLTV_OneDay_Top30Percent","AdLTV_OneDay_Top40Percent","AdLTV_OneDay_Top50Percent",
            "Total_Ads_Revenue_001","Ad_Impression_Revenue"
    };

    /**
     * Holds game_id, read on the first evShouldSend call. A null read is tried again on the next
     * call, but once a value is cached a later config change is not seen.
     */
    private static String cgi;

    public static void onEvents(Context context, String eventName, Map params) {

        // When params has no "level" entry, the null is joined in as text, as in
        // "castleLevelnull", and no list contains that name, so the event is dropped. With null
        // params the name stays as it is.
        for (String ev : level){
            if (ev.equals(eventName) && params != null){
                eventName = eventName + params.get("level");
            }
        }

        LogUtil.i("AdditionEvents onEvents eventName:"+eventName);
        if (evShouldSend(eventName, context)) {
            LogUtil.d("AdditionEvents onEvents send");
            InternalInitUtil.logAFEvent(context, eventName, params);
            InternalInitUtil.logFirebaseEvent(context, eventName, params);
            InternalInitUtil.logFacebookEvent(context, eventName, params);
        } else {
            LogUtil.d("AdditionEvents onEvents no send");
        }
    }



    /**
     * 是否上传该活动事件
     */
    private static boolean evShouldSend(String eventName, Context context) {
        if (cgi == null){
            cgi = SDKConfigManager.getStringConfig("game_id", context);
        }
        for (String ev: common){
            if (eventName.equals(ev)){
                return  true;
            }
        }
        if ("yuanyou_qingyunjue2".equals(cgi)) {
            // For this game, any name containing roleLevel passes only at levels ending in 0:
            // roleLevel10 and roleLevel20 are sent, but roleLevel15 is not.
            if (eventName.contains("roleLevel") &&  eventName.endsWith("0")){
                return true;
            }
            for (String ev: evQingyunjueList) {
                if (ev.equals(eventName)) {
                    return true;
                }
            }
        } else if ("chenzong_vampiregat".equals(cgi)) {
            for (String ev: evNineList) {
                if (ev.equals(eventName)) {
                    return true;
                }
            }
        }
        return false;
    }

}
