package com.branelin.sdk.social.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKBaseShareData;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKInviteShareActivityBean;
import com.branelin.core.info.BranelinSDKQQShareData;
import com.branelin.core.info.BranelinSDKWeChatShareData;
import com.branelin.sdk.config.SDKConfigManager;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shares to WeChat (app id from the "wechat_appid" setting; WeChat answers at WXEntryActivity,
 * which hands the answer to onWeChatResp) and to QQ / QZone (app id from "qq_appid"), and keeps
 * the share and invite campaigns of the init answer. An invite share needs a running invite
 * campaign. Each result is logged as appShareSuccess / appShareFailed with the game's entrance.
 * Errors: 105001 app not installed, 105002 bad share data, 105004 the app answered a failure or
 * a cancel, 105005 invite share without a running invite campaign.
 */
public class AppShareManager {
    private static final AppShareManager instance = new AppShareManager();

    private final Map<BranelinSDKInviteShareActivityBean.ActivityType, BranelinSDKInviteShareActivityBean> activities = new HashMap<>();
    /** WeChat shares waiting for WeChat's answer, by request transaction. */
    private final Map<String, Pending> pendingWeChat = new HashMap<>();
    private int transactionSeq;

    private AppShareManager() {
    }

    public static AppShareManager getInstance() {
        return instance;
    }

    /**
     * The init answer's share settings: {"campaigns":[{"type":"share"|"invite","name":..,
     * "startTime":ms,"endTime":ms}]}; replaces the campaigns known so far.
     */
    public synchronized void parseAppSharedData(JSONObject jsonData) throws JSONException {
        activities.clear();
        JSONArray campaigns = jsonData.getJSONArray("campaigns");
        for (int i = 0; i < campaigns.length(); i++) {
            JSONObject campaign = campaigns.getJSONObject(i);
            BranelinSDKInviteShareActivityBean.ActivityType type = BranelinSDKInviteShareActivityBean.ActivityType.valueOf(campaign.getString("type"));
            activities.put(type, new BranelinSDKInviteShareActivityBean(type, campaign.optString("name"),
                    campaign.optLong("startTime"), campaign.optLong("endTime")));
        }
        LogUtil.i("AppShareManager campaigns:" + activities.values());
    }

    /**
     * The campaign of that kind from the init answer, or null.
     */
    public synchronized BranelinSDKInviteShareActivityBean getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType activityType) {
        return activities.get(activityType);
    }

    public void openShareChat(Context context, String label, BranelinSDKWeChatShareData shareData, BranelinSDKCallback<String> callback) {
        Pending pending = new Pending(label, "wechat", callback);
        if (!checkData(shareData, pending)) {
            return;
        }
        String appId = SDKConfigManager.getStringConfig("wechat_appid", context);
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, false);
        if (StringUtil.isBlank(appId) || !api.isWXAppInstalled() || !api.registerApp(appId)) {
            pending.fail(105001, "appShareNotInstall", null);
            return;
        }
        WXMediaMessage message = new WXMediaMessage();
        try {
            Object media = shareData.getMediaObject();
            if (shareData.getMediaType() == BranelinSDKBaseShareData.MediaType.MiniProgram && media instanceof BranelinSDKWeChatShareData.MiniProgramObject) {
                BranelinSDKWeChatShareData.MiniProgramObject mini = (BranelinSDKWeChatShareData.MiniProgramObject) media;
                WXMiniProgramObject object = new WXMiniProgramObject();
                object.webpageUrl = mini.getWebPageUrl();
                object.userName = mini.getOriginId();
                object.path = mini.getPath();
                message.mediaObject = object;
            } else if (shareData.getMediaType() == BranelinSDKBaseShareData.MediaType.Image && media instanceof BranelinSDKWeChatShareData.ImageObject) {
                BranelinSDKWeChatShareData.ImageObject image = (BranelinSDKWeChatShareData.ImageObject) media;
                WXImageObject object = new WXImageObject();
                if (!StringUtil.isBlank(image.getImagePath())) {
                    object.setImagePath(image.getImagePath());
                } else if (!StringUtil.isBlank(image.getImageData())) {
                    object.imageData = android.util.Base64.decode(image.getImageData(), android.util.Base64.DEFAULT);
                }
                message.mediaObject = object;
            }
            if (!StringUtil.isBlank(shareData.getThumbData())) {
                message.thumbData = android.util.Base64.decode(shareData.getThumbData(), android.util.Base64.DEFAULT);
            }
        } catch (IllegalArgumentException e) {
            pending.fail(105002, "appShareDataError", e);
            return;
        }
        message.title = shareData.getTitle();
        message.description = shareData.getDescription();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = shareData.getShareScene() == BranelinSDKBaseShareData.ShareScene.Timeline ?
                SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        synchronized (this) {
            req.transaction = "share" + (++transactionSeq) + "-" + System.currentTimeMillis();
            pendingWeChat.put(req.transaction, pending);
        }
        // WeChat refuses a request whose media is missing or incomplete.
        if (!api.sendReq(req)) {
            synchronized (this) {
                pendingWeChat.remove(req.transaction);
            }
            pending.fail(105002, "appShareDataError", null);
        }
    }

    /**
     * WeChat's answer to a share (from WXEntryActivity); other answers are not for this class.
     */
    public void onWeChatResp(BaseResp resp) {
        if (!(resp instanceof SendMessageToWX.Resp)) {
            return;
        }
        Pending pending;
        synchronized (this) {
            pending = pendingWeChat.remove(resp.transaction);
        }
        if (pending == null) {
            return;
        }
        if (resp.errCode == 0) {
            pending.success();
        } else {
            pending.fail(105004, "appShareFail", null, resp.errCode, resp.errStr);
        }
    }

    public void openShareQQ(Context context, String label, BranelinSDKQQShareData shareData, BranelinSDKCallback<String> callback) {
        final Pending pending = new Pending(label, "qq", callback);
        if (!checkData(shareData, pending)) {
            return;
        }
        Tencent tencent = Tencent.createInstance(SDKConfigManager.getStringConfig("qq_appid", context), context);
        if (tencent == null || !tencent.isQQInstalled(context)) {
            pending.fail(105001, "appShareNotInstall", null);
            return;
        }
        if (!(context instanceof Activity)) {
            pending.fail(105002, "appShareDataError", new Exception("QQ share needs an Activity"));
            return;
        }
        ArrayList<String> images = shareData.getImagePaths() == null ? new ArrayList<String>() : new ArrayList<>(shareData.getImagePaths());
        Bundle params = new Bundle();
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                pending.success();
            }

            @Override
            public void onError(UiError error) {
                pending.fail(105004, "appShareFail", null, error.errorCode, error.errorMessage);
            }

            @Override
            public void onCancel() {
                pending.fail(105004, "appShareCancel", null, -2, "cancel");
            }
        };
        if (shareData.getShareScene() == BranelinSDKBaseShareData.ShareScene.QZone) {
            params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
            params.putString(QzoneShare.SHARE_TO_QQ_TITLE, shareData.getTitle());
            params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, shareData.getDescription());
            params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, shareData.getTargetUrl());
            params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
            tencent.shareToQzone((Activity) context, params, listener);
            return;
        }
        // Without a link the share is the image alone.
        boolean imageOnly = StringUtil.isBlank(shareData.getTargetUrl());
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, imageOnly ? QQShare.SHARE_TO_QQ_TYPE_IMAGE : QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        if (!imageOnly) {
            params.putString(QQShare.SHARE_TO_QQ_TITLE, shareData.getTitle());
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareData.getDescription());
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareData.getTargetUrl());
        }
        if (!images.isEmpty()) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, images.get(0));
        }
        tencent.shareToQQ((Activity) context, params, listener);
    }

    /**
     * The data must be there, and an invite share needs a running invite campaign.
     */
    private boolean checkData(BranelinSDKBaseShareData shareData, Pending pending) {
        if (shareData == null) {
            pending.fail(105002, "appShareDataError", null);
            return false;
        }
        if (shareData.getActivityType() == BranelinSDKInviteShareActivityBean.ActivityType.invite) {
            BranelinSDKInviteShareActivityBean invite = getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType.invite);
            if (invite == null || !invite.isRunning(System.currentTimeMillis())) {
                pending.fail(105005, "appShareInviteParamsError", null);
                return false;
            }
            pending.campaign = invite.getActivityName();
        }
        return true;
    }

    /**
     * One share's caller and what the result events carry.
     */
    private static class Pending {
        final String entrance;
        final String channel;
        final BranelinSDKCallback<String> callback;
        String campaign = "";

        Pending(String entrance, String channel, BranelinSDKCallback<String> callback) {
            this.entrance = entrance;
            this.channel = channel;
            this.callback = callback;
        }

        private Map<String, String> params() {
            Map<String, String> params = new HashMap<>();
            params.put("entrance", entrance);
            params.put("channel", channel);
            params.put("campaign", campaign);
            return params;
        }

        void success() {
            BranelinSDKEvents.logCustomEvent("appShareSuccess", params());
            if (callback != null) {
                callback.success("success");
            }
        }

        void fail(int code, String msg, Throwable e) {
            fail(code, msg, e, 0, "");
        }

        void fail(int code, String msg, Throwable e, int domainCode, String domainMessage) {
            LogUtil.e("AppShareManager " + channel + " share failed: " + code + " " + msg);
            Map<String, String> params = params();
            params.put("code", String.valueOf(code));
            BranelinSDKEvents.logCustomEvent("appShareFailed", params);
            if (callback != null) {
                callback.failure(BranelinSDKError.newBuilder(code)
                        .setClientMessage(msg)
                        .setDomainCode(domainCode)
                        .setDomainMessage(domainMessage)
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }
    }
}
