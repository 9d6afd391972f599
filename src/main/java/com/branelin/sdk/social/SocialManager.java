/*
 * Opens external chat links and forwards share and invite-bonus requests for the SDK. Two URLs are
 * stored through setters and opened with ACTION_VIEW intents. The WhatsApp variant is restricted
 * to the com.whatsapp package and logs a success or failure event with a reason. Share and
 * invite-activity calls delegate to AppShareManager. Invite-bonus calls run the
 * CmdFetchInviteBonusList and CmdAcceptInviteBonus commands and relay their results to a
 * BranelinSDKCallback. The instance is created on the first getInstance call.
 */
package com.branelin.sdk.social;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKInviteBonusData;
import com.branelin.core.info.BranelinSDKInviteShareActivityBean;
import com.branelin.core.info.BranelinSDKQQShareData;
import com.branelin.core.info.BranelinSDKWeChatShareData;
import com.branelin.sdk.commond.task.CmdAcceptInviteBonus;
import com.branelin.sdk.commond.task.CmdFetchInviteBonusList;
import com.branelin.sdk.social.share.AppShareManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialManager {
    /**
     * The field is null until its setter is called; a null or blank value makes the matching open
     * method return false.
     */
    private String addChatGroupUrl;
    private String whatsAppChatUrl;
    private static SocialManager manager;

    public static SocialManager getInstance() {
        if (null == manager) {
            manager = new SocialManager();
        }
        return manager;
    }

    private SocialManager(){}

    public void setAddChatGroupUrl(String url) {
        LogUtil.i("SocialManager---setAddChatGroupUrl:"+url);
        this.addChatGroupUrl = url;
    }

    public void setWhatsAppChatUrl(String url) {
        LogUtil.i("SocialManager---setWhatsAppChatUrl:"+url);
        this.whatsAppChatUrl = url;
    }

    /**
     * Returns true only when the URL is non-blank and startActivity does not throw. For example, a
     * URI with no handling app throws, is caught, and yields false. Unlike the WhatsApp variant,
     * no event is logged.
     */
    public boolean openJoinChatGroup(Context context) {
        if (!StringUtil.isBlank(addChatGroupUrl)) {
            Uri uri = Uri.parse(addChatGroupUrl);
            Intent addChatIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(addChatIntent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public boolean openJoinWhatsappChatting(Context context) {
        String failReason = null;
        boolean result;
        if (!StringUtil.isBlank(whatsAppChatUrl)) {
            Uri uri = Uri.parse(whatsAppChatUrl);
            Intent addChatIntent = new Intent(Intent.ACTION_VIEW, uri);
            // Restricting the intent to this package means any app other than WhatsApp will not
            // open it; any exception from startActivity is recorded with the not-installed reason.
            addChatIntent.setPackage("com.whatsapp");
            try {
                context.startActivity(addChatIntent);
                result = true;
            } catch (Exception e) {
                failReason = "未安装whats app";
                result =  false;
            }
        } else {
            result = false;
            // A blank URL gets a separate reason string, so the failure event tells missing
            // configuration apart from a launch failure.
            failReason = "后台未配置whats app信息";
        }
        if (result) {
            BranelinSDKEvents.logCustomEvent("OpenWhatsappSuccess", null);
        }else {
            // The reason is copied to a final local so the anonymous HashMap subclass can capture
            // it in its initializer block.
            final String reason = failReason;
            BranelinSDKEvents.logCustomEvent("OpenWhatsappFailed", new HashMap<String, String>() {
                {
                    put("reason", reason);
                }
            });
        }
        return result;
    }

    /**
     * A JSONException from AppShareManager is passed on to the caller unchanged.
     */
    public void parseAppSharedData(JSONObject jsonData) throws JSONException {
        AppShareManager.getInstance().parseAppSharedData(jsonData);
    }

    public void openShareChat(Context context, String label, BranelinSDKWeChatShareData shareData, BranelinSDKCallback<String> callback) {
        AppShareManager.getInstance().openShareChat(context, label, shareData, callback);
    }

    public void openShareQQ(Context context, String label, BranelinSDKQQShareData shareData, BranelinSDKCallback<String> callback) {
        AppShareManager.getInstance().openShareQQ(context, label, shareData, callback);
    }

    public BranelinSDKInviteShareActivityBean getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType activityType) {
        return AppShareManager.getInstance().getInviteShareActivity(activityType);
    }

    /**
     * The fetch runs even when callback is null; in that case both outcomes are silently dropped.
     */
    public void fetchInviteBonusList(BranelinSDKCallback<List<BranelinSDKInviteBonusData>> callback) {
        new CmdFetchInviteBonusList().fetch(new CmdFetchInviteBonusList.InviteBonusListCallback() {
            @Override
            public void onSuccess(List<BranelinSDKInviteBonusData> list) {
                if (callback != null){
                    callback.success(list);
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if (callback != null){
                    callback.failure(error);
                }
            }
        });
    }


    public void acceptInviteBonus(String invitationCode, String bonusCode, BranelinSDKCallback<String> callback) {
        new CmdAcceptInviteBonus().accept(invitationCode, bonusCode, new CmdAcceptInviteBonus.AcceptInviteBonusCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    // The accept command's success carries no data, so the literal "success" is
                    // passed to the callback.
                    callback.success("success");
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }
}
