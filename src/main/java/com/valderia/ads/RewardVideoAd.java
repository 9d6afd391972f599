/*
 * Loads one rewarded video ad for a placement and plays it. loadAD asks the shared AdManager for a
 * campaign, parses its VAST XML into a video and an image URL, starts preloading the video, then
 * polls the cache for a few seconds before marking the ad valid and calling onADLoad. show opens
 * JDVideoPlayActivity with those URLs and routes the player's events back to the listener through
 * a static holder on that activity class. A click opens a shop URL or a web page, or queues an APK
 * download. Several fields are static, so whichever ad wrote them last overwrites the values of
 * every other instance.
 */
package com.valderia.ads;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.valderia.ads.campaign.AdManager;
import com.valderia.ads.campaign.CampaignInfo;
import com.valderia.ads.preload.PreloadManager;
import com.valderia.ads.common.LManager;
import com.valderia.ads.jmopub.info.VASTHelper;
import com.valderia.ads.jmopub.info.Vast;
import com.valderia.ads.jmopub.info.VideoAdHolder;
import com.valderia.ads.jmopub.ui.JDVideoPlayActivity;
import com.valderia.ads.jmopub.ui.WebInfoActivity;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinSDKCallback;
import com.valderia.core.config.info.BranelinSDKError;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ToastUtil;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class RewardVideoAd {

    /**
     * Prefix for the log lines written through LManager.
     */
    private final String TAG = "RewardVideoAd" + "--";
    private RewardVideoAdListener listener;
    private String imageUrl;
    /**
     * Replaced on every player event so that clickAction can ask for permission against the
     * player's context; it is held weakly so the closed activity is not kept alive.
     */
    private WeakReference<Context> videoActivity;
    private String appName;
    /**
     * Set by downloadFile and never cleared, so each instance queues at most one download however
     * often the ad is clicked.
     */
    private boolean hasDownLoad = false;
    private PreloadManager preloadManager;
    private String videoUrl;
    /**
     * Shared by all instances: the constructor and downloadFile write placementId, and loadAD's
     * success and downloadFile write info, so both hold whichever ad wrote last.
     */
    public static String placementId;
    private final String adPlacementId;
    private CampaignInfo campaignInfo;
    /**
     * Written on the background poll thread and read by isValid on any thread, hence volatile;
     * true from the end of a load until show starts the player.
     */
    private volatile boolean loadStatus;
    /**
     * Kept static together with enqueueId so the download can be looked up without a reference to
     * this instance.
     */
    public static DownloadManager mDownloadManager;
    public static long enqueueId;
    public static CampaignInfo info;

    public RewardVideoAd(Context context, String placementId, RewardVideoAdListener listener) {
        this.listener = listener;
        this.adPlacementId = placementId;
        // Overwrites the static placementId with every new ad, so it names the most recently
        // constructed one until a download sets it again.
        RewardVideoAd.placementId = placementId;
    }

    /**
     * True only after a completed load and before the next show; a load that ends in onError
     * leaves the previous value unchanged.
     */
    public boolean isValid() {
        return loadStatus;
    }

    public void loadAD() {
        // With no listener there is nobody to report to, so nothing is requested; show uses the
        // same guard.
        if (listener == null) {
            return;
        }
        MobileAdSdk.getLoader().loadCampaign(adPlacementId, new BranelinSDKCallback<CampaignInfo>() {
            @Override
            public void failure(BranelinSDKError error) {
                listener.onError(error);
            }

            @Override
            public void success(final CampaignInfo bean) {
                // Hands the campaign to AdManager's cache; show clears that cache again with
                // cacheCampaign(null).
                MobileAdSdk.getLoader().cacheCampaign(bean);
                campaignInfo = bean;
                info = bean;
                final String xml = bean.getVastXml();
                if (!StringUtil.isBlank(xml)) {
                    // The XML string is turned into bytes with the platform default charset and
                    // parsed; the result is delivered to data().
                    VASTHelper.getInstance().parse(new ByteArrayInputStream(xml.getBytes()), new VASTHelper.VastRepListener() {
                        @Override
                        public void data(Vast vast) {
                            if (vast != null) {
                                VASTHelper helper = VASTHelper.getInstance();
                                String vUrl = helper.getVideoUrl(vast);
                                // The image URL may be blank; only a blank video URL ends the load
                                // with an error.
                                imageUrl = helper.getImageUrl(vast);
                                if (StringUtil.isBlank(vUrl)) {
                                    listener.onError(BranelinSDKError.newBuilder(100011).setDomainMessage("视频链接为空")
                                            .setErrorDomain("SDKErrorDomainSDKServer").build());
                                    return;
                                }

                                // Trimmed once so the preloader, the cache checks and the player
                                // extra all use the same string.
                                videoUrl = vUrl.trim();
                                preloadManager = PreloadManager.getInstance(ApplicationContextHolder.get());
                                preloadManager.preload(videoUrl);
                                // The cache wait runs off the calling thread, so onADLoad reaches
                                // the listener from a background thread.
                                ThreadUtil.runInBackground(new Runnable() {
                                    @Override
                                    public void run() {
                                        long now = System.currentTimeMillis();
                                        boolean isPre;
                                        // wait up to about 5 seconds for the video to be cached
                                        while (true) {
                                            isPre = preloadManager.isCached(videoUrl);
                                            // Tested before each 1-second sleep, so the cache is
                                            // checked at about 0, 1, 2, 3, 4 and 5 seconds and the
                                            // loop ends at the first hit or the first check after
                                            // 5000 ms.
                                            if (isPre || System.currentTimeMillis() - now > 5000) {
                                                break;
                                            }
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        LManager.ilog(TAG + "isPre:" + isPre);
                                        if (isPre) {
                                            // Preloading is reported only for a cached file, but a
                                            // timeout still counts as a successful load.
                                            MobileAdSdk.getLoader().reportPreloaded(bean);
                                        }
                                        // Set before onADLoad so a listener that calls isValid
                                        // inside the callback already sees true.
                                        loadStatus = true;
                                        listener.onADLoad();
                                    }
                                });
                            } else {
                                // A VAST that does not parse ends the load with an error.
                                listener.onError(BranelinSDKError.newBuilder(100011).setDomainMessage("vast解析失败")
                                        .setErrorDomain("SDKErrorDomainSDKServer").build());
                            }
                        }
                    });
                } else {
                    // Error 100011 covers an empty VAST, a VAST that fails to parse and a missing
                    // video URL alike; only the domain message differs.
                    listener.onError(BranelinSDKError.newBuilder(100011).setDomainMessage("vast数据为空")
                            .setErrorDomain("SDKErrorDomainSDKServer").build());
                }
            }
        });
    }

    public void show() {
        if (listener == null) {
            return;
        }
        // Drops the campaign cached during loadAD as soon as the ad is shown.
        MobileAdSdk.getLoader().cacheCampaign(null);
        Intent intent = new Intent(ApplicationContextHolder.get(), JDVideoPlayActivity.class);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_video_url", videoUrl);
        intent.putExtra("extra_image_url", imageUrl);
        // The callbacks travel through a static field on the player class instead of the Intent,
        // so a second show replaces the callbacks of the first.
        JDVideoPlayActivity.callbackHolder = new VideoAdHolder(new VideoAdHolder.VideoEventListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // Player errors go out under code 107002 with the player's own message, apart from
                // the 100011 load errors.
                listener.onError(BranelinSDKError.newBuilder(107002).setClientMessage(errorMsg).
                        setErrorDomain("SDKErrorDomainSDKClient").build());
            }

            @Override
            public void onEvent(String event, Context context) {
                // Refreshed on each event, so when onVideoClick arrives the reference holds the
                // context that sent it.
                videoActivity = new WeakReference<Context>(context);
                switch (event) {
                    case "onVideoStart":
                        listener.onADShow();
                        AdManager.trackEvent("JdAdapterShow", adPlacementId, campaignInfo);
                        break;
                    // Completion grants the reward at once with an empty map; a video closed
                    // before the end sends no onReward.
                    case "onVideoComplete":
                        listener.onVideoComplete();
                        listener.onReward(new HashMap<String, Object>());
                        break;
                    case "onVideoClose":
                        listener.onADClose();
                        if(preloadManager.isCached(videoUrl)){
                            MobileAdSdk.getLoader().reportPreloaded(campaignInfo);
                        }
                        break;
                    case "onVideoClick":
                        clickAction();
                        AdManager.trackEvent("JdAdapterClick", adPlacementId, campaignInfo);
                        break;
                }
            }
        });
        ApplicationContextHolder.get().startActivity(intent);
        // Cleared after the player is started, so isValid turns false and another loadAD is needed
        // before the next show.
        loadStatus = false;
    }

    /**
     * Reports the click to the listener and AdManager first, then follows the campaign's click
     * info: app info takes precedence over web info, and an app whose jump type is neither
     * "download" nor "shop" does nothing more.
     */
    private void clickAction() {
        listener.onADClick();
        MobileAdSdk.getLoader().reportClick(adPlacementId, campaignInfo);
        if (campaignInfo == null || campaignInfo.getClickInfo() == null) {
            return;
        }
        final CampaignInfo.AppInfo appInfo = campaignInfo.getClickInfo().getAppInfo();
        CampaignInfo.WebInfo webInfo = campaignInfo.getClickInfo().getWebInfo();
        if (appInfo != null) {
            final String jumpType = appInfo.getJumpType(); //跳转类型
            final String downloadUrl = appInfo.getDownloadUrl();
            final String shopUrl = appInfo.getShopUrl();
            appName = campaignInfo.getAppName();
            if ("download".equals(jumpType)) {

                PermissionPurposeBean purposeBean = new PermissionPurposeBean("下载安装包到手机", Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The download starts only once the permission ask finishes; onCancel is empty, so
                // a cancelled ask queues nothing.
                PermissionFactory.create(videoActivity.get(), new PermissionPurposeBean[]{purposeBean})
                        .askPermission(videoActivity.get(), new IPermRequestCallBackExt() {
                    @Override
                    public void onFinishPermissionAsk() {
                        if (!hasDownLoad) {
                            downloadFile(downloadUrl);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            } else if ("shop".equals(jumpType)) {
                PackageUtil.startAppWithUrl(ApplicationContextHolder.get(), shopUrl, null);
            }
        } else if (webInfo != null) {
            String webName = webInfo.getName();
            String webUrl = webInfo.getUrl();

            WebInfoActivity.start(ApplicationContextHolder.get(), webName, webUrl);
        }
    }

    /**
     * Queues the APK with the system DownloadManager in the public Downloads folder, named after
     * the current milliseconds, so now = 123456 gives 123456.apk.
     */
    private void downloadFile(String downloadUrl) {
        LManager.ilog("apk下载地址：" + downloadUrl);
        // Set before enqueue, so even an enqueue that throws blocks later attempts from this
        // instance.
        hasDownLoad = true;
        long now = System.currentTimeMillis();
        mDownloadManager = (DownloadManager) ApplicationContextHolder.get().getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                now + ".apk");
        // Either Wi-Fi or mobile data may carry the download.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE);
        // The notification is shown while downloading and stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        request.setMimeType("application/vnd.android.package-archive");
        request.setTitle(appName);
        //创建下载队列
        enqueueId = mDownloadManager.enqueue(request);
        // DownloadReceiver reports the install under the ad whose download this is.
        placementId = adPlacementId;
        info = campaignInfo;
        ToastUtil.center("安装包下载中，可以在通知栏查看下载进度", ApplicationContextHolder.get());

        // Tracked after the enqueue and the static updates, so a download that could not be queued
        // is never reported.
        AdManager.trackEvent("JdAdapterStartDownload", adPlacementId, campaignInfo);
    }
}
