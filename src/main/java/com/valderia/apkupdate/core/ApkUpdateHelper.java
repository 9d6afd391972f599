/*
 * Runs in-app APK updates as one process-wide singleton, driven by a JSON answer that checkUpdate
 * splits into three optional blocks: a legacy update block, a V2 notice block and an extra-app
 * block. Later calls work on that stored state. checkUpdateForGame and checkExtraApk read what an
 * earlier checkUpdate left behind, and onActivityResume brings back a hidden dialog. A download
 * starts from a dialog or direct call. The permission callback calls startDownload or
 * startDownloadV2 to put a fresh request and task in fields, then starts the task. The listener's
 * onResult checks the MD5 and then installs, or else retries. Installs go through
 * checkInstallPermission, which on Android O and later may send the user to settings and finish on
 * the next activity resume. extraMode, set by each public entry point, changes the install prompt
 * texts, whether a failure event is sent and whether the file path is kept in preferences.
 */
package com.valderia.apkupdate.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.valderia.apkupdate.ApkUpdateManager;
import com.valderia.apkupdate.download.DownloadListener;
import com.valderia.apkupdate.download.DownloadRequest;
import com.valderia.apkupdate.download.DownloadTask;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import branelin.AndroidXUtils;
import androidx.core.content.FileProvider;

public class ApkUpdateHelper {

    /**
     * State of the V2 notice flow: the dialog on screen and the request and task of the current
     * download, all replaced on each startDownloadV2 call; dismissing the dialog cancels whatever
     * task is stored here.
     */
    ApkUpdateNoticeHelper dialogV2;
    DownloadRequest apkDownloaderV2;
    DownloadTask downloadManagerV2;

    /**
     * Legacy flow state; updateInfo is null when the last checkUpdate answer had no "update_info"
     * block, and showDownloadDialog, startDownload and the legacy click handler then must not run.
     */
    ApkUpdateInfo updateInfo;
    ApkUpdateUIHelper dialog;
    DownloadRequest apkDownloader;
    DownloadTask downloadManager;
    /**
     * Percent 0–100 written by both download listeners and reset to 0 when a result arrives.
     */
    int downloadProgress = 0;
    /**
     * True from the moment a permission callback starts a download until that download's final
     * result, so a second permission callback in the same transaction starts nothing.
     */
    boolean permissionGranted = false;
    /**
     * Failed downloads counted across both flows; each failure retries while the incremented count
     * is below 5, so failures 1 to 4 each start a new download and the fifth stops, giving five
     * attempts from a fresh count.
     */
    private int retryCount = 0;
    /**
     * Cleared by the legacy confirm click before it asks for permission and set again by its
     * permission callback, so taps made while the request is open are ignored.
     */
    boolean clickEnabled = true;

    /**
     * The resume listener most recently built by checkInstallPermission, kept so the cancel button
     * of the install-permission dialog can unregister it.
     */
    private Application.ActivityLifecycleCallbacks activityCallbacks;
    /**
     * Set to true by checkExtraApk and installLocalApk and to false by checkUpdate and
     * checkUpdateForGame.
     */
    private boolean extraMode = false;
    /**
     * Stops a second install-permission dialog from opening while one is showing, since every
     * activity resume without the grant asks for it again.
     */
    private boolean installDialogShowing = false;

    /**
     * updateInfoV2 is the "update_info_v2" block and walletConfig the "wallet_config" block of the
     * last checkUpdate answer.
     */
    private NoticeInfo updateInfoV2;
    private ExtraApkInfo walletConfig;

    private ApkUpdateHelper() {

    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialisation runs only once even across threads.
     */
    private static class SingletonHolder {
        static ApkUpdateHelper INSTANCE = new ApkUpdateHelper();
    }

    public static ApkUpdateHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A deferred step that checkInstallPermission runs once installing packages is allowed, either
     * at once or from a later activity resume.
     */
    interface Action {
        void execute();
    }


    public DownloadTask getDownloadManager() {
        return downloadManager;
    }

    public DownloadTask getDownloadManagerV2() {
        return downloadManagerV2;
    }


    /**
     * Acts only on the walletConfig stored by an earlier checkUpdate; with a null context nothing
     * is shown, but extraMode is still switched on.
     */
    public void checkExtraApk(Context context) {
        extraMode = true;
        LogUtil.d("update", "testLogCheckExtraApk");
        if (context != null) {
            if (!checkExtraApkInternal(context)) {
                LogUtil.e("testLogCheckExtraApk---can not launch");
            }
        }
    }

    /**
     * Shows the V2 notice stored by an earlier checkUpdate only when its display module is "GAME";
     * if the module check itself throws, the error is logged and the notice is still tried.
     */
    public void checkUpdateForGame(Context context, ApkUpdateManager.CheckCallback callback) {
        extraMode = false;
        LogUtil.d("update", "testLogCheckUpdateForGame");
        try {
            if (updateInfoV2 == null || !updateInfoV2.getDisplayModule().equals("GAME")) {
                if (callback != null) {
                    callback.onApkUnUpdate();
                }
                return;
            }
        } catch (Exception e) {
            LogUtil.e("update", "parse_update_info_from_json_fail:" + e);
        }
        // checkUpdateV2Internal returns true whenever a V2 block exists and then reports to the
        // callback itself, so the last onApkUnUpdate fires only with no block or no context.
        if (context != null && checkUpdateV2Internal(context, callback)) {
            return;
        }
        if (callback != null) {
            callback.onApkUnUpdate();
        }
    }

    /**
     * The argument is a file path. A file that still exists is sent through the install-permission
     * gate. Otherwise the preference entry keyed by the value stored under "linkage_pkg_name" is
     * removed, the entry installDownloadedFileV2 writes.
     */
    public void installLocalApk(Context context, String linkage_pkg_name) {
        extraMode = true;

        File downloadedFile = new File(linkage_pkg_name);
        if (downloadedFile.exists()) {
            checkInstallPermission(context, new Action() {
                @Override
                public void execute() {
                    installApk(context, downloadedFile);
                }
            });
        } else {
            PreferencesUtil.removeKey(context, PreferencesUtil.getString(context, "linkage_pkg_name", ""));
        }
    }

    public void checkUpdate(Context context, String json, ApkUpdateManager.CheckCallback callback) {
        extraMode = false;
        LogUtil.d("update", "testLogCheckUpdate:" + json);
        // Each answer replaces every block: one it lacks is cleared.
        walletConfig = null;
        updateInfo = null;
        updateInfoV2 = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject updateInfoJson = jsonObject.optJSONObject("update_info");
            JSONObject walletConfigJson = jsonObject.optJSONObject("wallet_config");
            if (walletConfigJson != null) {
                walletConfig = ExtraApkInfo.parse(walletConfigJson.toString());
            }
            if (updateInfoJson != null) {
                updateInfo = ApkUpdateInfo.parse(updateInfoJson.toString());
            }
            // A V2 block for any module other than "SDK" ends the check here with onApkUnUpdate
            // and stays stored, so checkUpdateForGame can show it later.
            JSONObject updateInfoV2Json = jsonObject.optJSONObject("update_info_v2");
            if (updateInfoV2Json != null) {
                updateInfoV2 = NoticeInfo.parse(updateInfoV2Json.toString());
                if (!updateInfoV2.getDisplayModule().equals("SDK")) {
                    if (callback != null) {
                        callback.onApkUnUpdate();
                    }
                    return;
                }
            }
        } catch (Exception e) {
            LogUtil.e("update", "parse_update_info_from_json_fail:" + e);
        }
        // The V2 block wins over the legacy block; the legacy dialog is shown only when no V2
        // block was stored.
        if (context != null) {
            if (checkUpdateV2Internal(context, callback)) {
                return;
            }
            if (checkUpdateInternal(context, callback)) {
                return;
            }
        }
        if (callback != null) {
            callback.onApkUnUpdate();
        }
    }

    private void showDownloadDialog(Context context, View.OnClickListener cancel) {
        LogUtil.d("update", "testLogClickToDownLoadExplicit");
        // The cancel button is offered only for a non-mandatory update, and closing the dialog
        // cancels any running legacy download.
        dialog = ApkUpdateUIHelper.show(context, !updateInfo.isMandatory(), updateInfo.getMessageUrl(),
                new PackageUpdateClickListener(this, context),
                cancel);
        dialog.setDetachListener(new ApkUpdateUIHelper.DetachListener() {
            @Override
            public void onDetached() {
                LogUtil.d("update", "关闭强更弹窗");
                if (downloadManager != null) {
                    downloadManager.cancel();
                }
            }
        });
    }

    /**
     * Listener for the legacy download: it drives the legacy dialog's progress bar and decides
     * between install and retry when the result arrives.
     */
    class DialogDownloadCallback implements DownloadListener {
        String progressText = null;
        Context context;

        public DialogDownloadCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onFinish() {
            if (dialog != null) {
                dialog.hideProgress();
            }
        }

        @Override
        public void onCode(int code) {
        }

        @Override
        public void onProgress(int total, int process) {
            // For example, process 512 of total 2048 gives ratio 0.25 and 25%; the tip text is
            // looked up once and cached in progressText for later updates.
            float ratio = (float) process / total;
            downloadProgress = (int) (100f * ratio);
            LogUtil.d("update", "onProcess:" + ratio);
            if (dialog != null) {
                if (progressText == null) {
                    progressText = context == null ? "Downloading..." : ResourceUtil.getResourceString(context, "mobile_apkupdate_download_tips");
                }
                dialog.updateProgress(downloadProgress, progressText + " " + downloadProgress + "%");
            }
        }

        @Override
        public void onError(String error) {
            if (dialog != null) {
                dialog.showProgress();
            }
        }

        @Override
        public void onResult(int code) {
            // The dialog's own context is preferred from here on, so the install and the toasts
            // use the screen that shows the dialog rather than the context captured at
            // construction.
            downloadProgress = 0;
            if (dialog != null) {
                dialog.hideProgress();
                dialog.setShowCancel(!updateInfo.isMandatory());

                if (dialog.getContext() != null) {
                    context = dialog.getContext();
                }
            }
            // The install needs both a zero result code and a matching digest; with code 0 but a
            // wrong digest the failure event reports errorCode 7 instead of the code.
            boolean checkApk = checkApkMd5(context, apkDownloader.getFilePath(), apkDownloader.getMd5());
            if (code == 0 && checkApk) {
                installDownloadedApk(context);
            } else {
                // The bad file is deleted so the retry downloads into the same path again from
                // scratch.
                File f = new File(apkDownloader.getFilePath());
                if (f.exists()) {
                    LogUtil.d("update", "ExplictDownLoadCallback delete error file: " + f.delete());
                }


                LogUtil.d("update", "ExplictDownLoadCallback error code:" + code);
                JMData.onEvent("package_update_fail", new HashMap<String, Object>() {{
                    put("errorCode", checkApk ? code : 7);
                }});
                ToastUtil.bottom(ResourceUtil.getResourceString(context, "mobile_check_app_fail"), context);
                retryCount++;
                if (retryCount < 5) {
                    // The retry builds a new request and task but reuses this listener, so the
                    // cached text and context carry over; returning early keeps permissionGranted
                    // set during the retry.
                    startDownload(context, this);
                    downloadManager.start();
                    return;
                } else {
                    LogUtil.d("update", "ExplictDownLoadCallback finish error");
                    dialog.setShowCancel(!updateInfo.isMandatory());
                }
            }
            //安装完成或者错误，认为是一次完整的下载事务，允许重新点击下载
            permissionGranted = false;
        }
    }

    /**
     * Runs the action at once below Android O. On O and later it does the same when the manifest
     * lacks REQUEST_INSTALL_PACKAGES or packages may already be installed; otherwise it asks via a
     * dialog and waits for an activity resume.
     */
    private void checkInstallPermission(Context context, Action action) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            action.execute();
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        try {
            LogUtil.d("update", "check-androidManifest-install-Permission-start");
            // If the app declares no permissions, requestedPermissions is null, the stream throws
            // inside this try, and the code goes on to the runtime check below.
            PackageInfo pInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = pInfo.requestedPermissions;
            AtomicBoolean ab = new AtomicBoolean(false);
            Arrays.stream(permissions).forEach(e -> {
                if (e.equals("android.permission.REQUEST_INSTALL_PACKAGES")) {
                    ab.set(true);
                }
            });
            LogUtil.d("update", "check-androidManifest-install-Permission-result: " + ab);
            if (!ab.get()) {
                action.execute();
                return;
            }
        } catch (Exception e) {
            LogUtil.d("update", "check-androidManifest-install-Permission-e");
            e.printStackTrace();
        }

        // Built on every call after the manifest check but registered only when installs are not
        // yet allowed, so it runs the action on the first resume after the user grants the
        // permission in settings.
        activityCallbacks = new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                boolean hasInstallPermission = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    hasInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
                }
                LogUtil.d("update", "ApiCompat: onActivityResume---hasInstallPermission: " + hasInstallPermission);
                // Unregistering before executing makes the action run once, not again on later
                // resumes.
                if (hasInstallPermission) {
                    ((Application) activity.getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
                    action.execute();
                } else {
                    // Each resume without the grant asks again; installDialogShowing keeps this to
                    // one dialog at a time.
                    showInstallPermissionDialog(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
        LogUtil.d("update", "ApiCompat---hasInstallPermission: " + hasInstallPermission);
        if (!hasInstallPermission) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(activityCallbacks);
            showInstallPermissionDialog(context);
        } else {
            action.execute();
        }
    }

    /**
     * Legacy install path: a missing file shows a toast and stops, and otherwise the install goes
     * through the permission gate.
     */
    private void installDownloadedApk(Context context) {
        File downloadedFile = new File(apkDownloader.getFilePath());
        if (!downloadedFile.exists()) {
            ToastUtil.bottom(ResourceUtil.getResourceString(context, "mobile_apkupdate_download_error"), context);
            return;
        }

        checkInstallPermission(context, new Action() {
            @Override
            public void execute() {
                installDownloadedFile(context);
            }
        });
    }

    private void showOpenAppDialog(Context context, final ApkUpdateInfo info, View.OnClickListener cancel) {
        LogUtil.d("update", "testLogClickToOpen");
        // The confirm button opens the store URL for the given package; the dialog replaces the
        // legacy dialog field.
        View.OnClickListener ok = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageUtil.startAppWithUrl(context, info.getShopInfo().getUrl(), info.getShopInfo().getPackageName());
            }
        };
        dialog = ApkUpdateUIHelper.show(context, !info.isMandatory(), info.getMessageUrl(), ok, cancel);
    }

    /**
     * Copies the extra-app config into a NoticeInfo of type "UPDATE" for module "GAME" so the V2
     * dialog and download code can show it. With display method "HIDEUI" no dialog appears:
     * "DOWNLOAD" goes straight to permission and download, and "SHOP" opens the store. It returns
     * true whenever a config exists, even for an unknown method.
     */
    private boolean checkExtraApkInternal(Context context) {
        if (walletConfig != null) {
            LogUtil.d("update", "checkExtraApkInternal:" + walletConfig);
            boolean hideUI = walletConfig.getDisplayMethod().equals("HIDEUI");
            NoticeInfo walletInfo = new NoticeInfo();
            walletInfo.setUniqueId(walletConfig.getButtonTitle());
            walletInfo.setContent(walletConfig.getContent());
            walletInfo.setDisplayMethod(walletConfig.getDisplayMethod());
            walletInfo.setLang(walletConfig.getImageUrl());
            walletInfo.setCancelable(walletConfig.isCancelable());
            walletInfo.setImageUrl(walletConfig.getWebUrl());
            walletInfo.setType("UPDATE");
            walletInfo.setDisplayModule("GAME");
            walletInfo.setTitle(walletConfig.getTitle());

            NoticeInfo.UpdateInfo update_info = new NoticeInfo.UpdateInfo();
            update_info.setMethod(walletConfig.getUpdateInfo().getMethod());
            NoticeInfo.ShopInfo shopInfo = new NoticeInfo.ShopInfo();
            shopInfo.setPackageName(walletConfig.getUpdateInfo().getShopInfo().packageName);
            shopInfo.setType(walletConfig.getUpdateInfo().getShopInfo().type);
            shopInfo.setUrl(walletConfig.getUpdateInfo().getShopInfo().url);
            update_info.setShopInfo(shopInfo);
            List<NoticeInfo.DownloadFile> files = new ArrayList<>();

            // Every download entry is copied, so later findFile("APK") lookups on the notice see
            // the same URL and MD5 as the config.
            for (ExtraApkInfo.DownloadFilesBean e : walletConfig.getUpdateInfo().getDownloadFiles()) {
                NoticeInfo.DownloadFile downloadFile = new NoticeInfo.DownloadFile();
                downloadFile.setMd5(e.getMd5());
                downloadFile.setType(e.getType());
                downloadFile.setUrl(e.getUrl());
                files.add(downloadFile);
            }

            update_info.setDownloadFiles(files);
            walletInfo.setUpdateInfo(update_info);
            if ("DOWNLOAD".equals(walletConfig.getUpdateInfo().getMethod())) {
                if (hideUI) {
                    downloadWithPermission(context, walletInfo);
                } else {
                    showDownloadDialogV2(context, walletInfo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.e("update", "checkExtraApkInternal---download cancel");
                        }
                    });
                }
            } else if ("SHOP".equals(walletConfig.getUpdateInfo().getMethod())) {
                if (hideUI) {
                    openAppDirectV2(context, walletInfo);
                } else {
                    showOpenDialogV2(context, walletInfo, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.e("update", "checkExtraApkInternal---shop cancel");
                        }
                    });
                }
            } else {
                LogUtil.e("update", "checkExtraApkInternal---method no match");
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * A "NORMAL" notice shows a plain dialog whose buttons both report onApkUnUpdate. "DOWNLOAD"
     * and "SHOP" report onApkNeedToUpdate right after the dialog opens, and a later cancel also
     * reports onApkUnUpdate, so one check can fire both. Any other method reports onApkUnUpdate.
     * It returns true whenever a V2 block is stored.
     */
    private boolean checkUpdateV2Internal(Context context, ApkUpdateManager.CheckCallback callback) {
        if (updateInfoV2 != null) {
            LogUtil.d("update", "checkUpdateV2Internal:" + updateInfoV2);
            if (updateInfoV2.getType().equals("NORMAL")) {
                showNoticeDialogV2(context, updateInfoV2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onApkUnUpdate();
                        }
                    }
                });
            } else if ("DOWNLOAD".equals(updateInfoV2.getUpdateInfo().getMethod())) {
                showDownloadDialogV2(context, updateInfoV2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onApkUnUpdate();
                        }
                    }
                });
                if (callback != null) {
                    callback.onApkNeedToUpdate();
                }
            } else if ("SHOP".equals(updateInfoV2.getUpdateInfo().getMethod())) {
                showOpenDialogV2(context, updateInfoV2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onApkUnUpdate();
                        }
                    }
                });
                if (callback != null) {
                    callback.onApkNeedToUpdate();
                }
            } else {
                if (callback != null) {
                    callback.onApkUnUpdate();
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * The legacy counterpart of checkUpdateV2Internal, keyed on the update method alone with no
     * notice type; it returns true whenever a legacy block is stored and reports to the callback
     * in every branch.
     */
    private boolean checkUpdateInternal(Context context, ApkUpdateManager.CheckCallback callback) {
        if (updateInfo != null) {
            LogUtil.d("update", "checkUpdateInternal:" + updateInfo);
            if ("DOWNLOAD".equals(updateInfo.getUpdateMethod())) {
                showDownloadDialog(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onApkUnUpdate();
                        }
                    }
                });
                if (callback != null) {
                    callback.onApkNeedToUpdate();
                }
            } else if ("SHOP".equals(updateInfo.getUpdateMethod())) {
                showOpenAppDialog(context, updateInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onApkUnUpdate();
                        }
                    }
                });
                if (callback != null) {
                    callback.onApkNeedToUpdate();
                }
            } else {
                if (callback != null) {
                    callback.onApkUnUpdate();
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Used only when no dialog is shown: with an http or https APK URL it asks for storage
     * permission and then starts a V2 download with forceUpdate set. permissionGranted is not
     * checked here, and a refusal starts nothing.
     */
    private void downloadWithPermission(Context context, NoticeInfo noticeInfo) {
        LogUtil.d("update", "testLogClickToDownLoadExplicitV2Direct");
        NoticeInfo.DownloadFile file = noticeInfo.getUpdateInfo().findFile("APK");
        if (file != null && file.getUrl().startsWith("http")) {
            PermissionPurposeBean bean = new PermissionPurposeBean(context.getResources().getString(AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_permission_for_force_update", "string", AndroidXUtils.getCurrApplication().getPackageName())), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            PermissionFactory.create(context, new PermissionPurposeBean[]{bean})
                    .askPermission(context, new IPermRequestCallBackExt() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onFinishPermissionAsk() {
                            startDownloadV2(noticeInfo, true, context, new ExplicitDownloadCallback(context, noticeInfo, true));
                            downloadManagerV2.start();
                        }
                    });
        }
    }

    private void showDownloadDialogV2(Context context, NoticeInfo noticeInfo, View.OnClickListener cancel) {
        LogUtil.d("update", "testLogClickToDownLoadExplicitV2");
        // ForceUpdateClickListener starts the download; dismissing this dialog cancels the V2 task
        // that is running at that time.
        dialogV2 = ApkUpdateNoticeHelper.show(context, noticeInfo,
                new ForceUpdateClickListener(this, context, noticeInfo),
                cancel);
        dialogV2.setDismissListener(new BaseApkUpdateUI.DismissListener() {
            @Override
            public void onDismiss() {
                LogUtil.d("update", "关闭强更弹窗");
                if (downloadManagerV2 != null) {
                    downloadManagerV2.cancel();
                }
            }
        });
    }

    private void showOpenDialogV2(Context context, final NoticeInfo info, View.OnClickListener cancel) {
        LogUtil.d("update", "testLogClickToOpenV2");
        // The confirm handler records the method, logs the click and opens the store; no download
        // state is touched.
        View.OnClickListener ok = new NoticeClickListener(this, context, info);
        dialogV2 = ApkUpdateNoticeHelper.show(context, info, ok, cancel);
    }

    /**
     * Listener for V2 downloads. Its updateInfo field is the NoticeInfo passed in and hides the
     * helper's legacy updateInfo inside these methods. forceUpdate is passed on again to each
     * retry's task.
     */
    class ExplicitDownloadCallback implements DownloadListener {
        Context context;
        NoticeInfo updateInfo;
        String progressText = null;
        boolean forceUpdate;

        public ExplicitDownloadCallback(Context context, NoticeInfo updateInfo, boolean forceUpdate) {
            this.context = context;
            this.updateInfo = updateInfo;
            this.forceUpdate = forceUpdate;
        }

        @Override
        public void onFinish() {
            if (dialogV2 != null) {
                dialogV2.hideProgress();
            }
        }

        @Override
        public void onCode(int code) {
        }

        @Override
        public void onProgress(int total, int process) {
            float ratio = (float) process / total;
            downloadProgress = (int) (100f * ratio);
            LogUtil.d("update", "onProcess:" + ratio);
            if (dialogV2 != null) {
                if (progressText == null) {
                    progressText = context == null ? "Downloading..." : ResourceUtil.getResourceString(context, "mobile_apkupdate_download_tips");
                }
                dialogV2.updateProgress(downloadProgress, progressText + " " + downloadProgress + "%");
            }
        }

        @Override
        public void onError(String error) {
            if (dialogV2 != null) {
                dialogV2.showProgress();
            }
        }

        @Override
        public void onResult(int code) {
            downloadProgress = 0;
            if (dialogV2 != null) {
                dialogV2.hideProgress();
                // The dialog becomes dismissable again only if the notice allows it;
                // ForceUpdatePermissionCallback turned that off while downloading.
                dialogV2.setCancelable(updateInfo.isCancelable());
                if (dialogV2.getContext() != null) {
                    context = dialogV2.getContext();
                }
            }
            boolean checkApk = checkApkMd5(context, apkDownloaderV2.getFilePath(), apkDownloaderV2.getMd5());
            if (code == 0 && checkApk) {
                installDownloadedFileV2(context);
            } else {
                File f = new File(apkDownloaderV2.getFilePath());
                if (f.exists()) {
                    LogUtil.d("update", "ExplictDownLoadCallback delete error file: " + f.delete());
                }
                LogUtil.d("update", "ExplictDownLoadCallback error code:" + code);
                // Failure events are sent only for the normal update flow, with the notice's type
                // and method added to the error code (7 when the digest check failed).
                if (!extraMode) {
                    JMData.onEvent("package_update_fail", new HashMap<String, Object>() {{
                        put("errorCode", checkApk ? code : 7);
                        put("type", updateInfo.getType());
                        put("method", updateInfo.getUpdateInfo().getMethod());
                    }});
                }
                ToastUtil.bottom(ResourceUtil.getResourceString(context, "mobile_check_app_fail"), context);
                retryCount++;
                //重新尝试几次下载，如果还是失败，则放弃
                if (retryCount < 5) {
                    // Same retry rule as the legacy listener, reusing this notice, forceUpdate
                    // flag and listener.
                    startDownloadV2(updateInfo, forceUpdate, context, this);
                    downloadManagerV2.start();
                    return;
                } else {
                    LogUtil.d("update", "ExplictDownLoadCallback finish error");
                    if (dialogV2 != null) {
                        dialogV2.setCancelable(updateInfo.isCancelable());
                    }
                }
            }
            //安装完成或者错误，认为是一次完整的下载事务，允许重新点击下载
            permissionGranted = false;
        }
    }

    /**
     * Only builds the request and task and does not start the download; every caller calls
     * downloadManagerV2.start() right after. The notice must have an APK entry, which callers
     * check before the first call.
     */
    final void startDownloadV2(NoticeInfo info, boolean forceUpdate, Context context, DownloadListener downloadListener) {
        NoticeInfo.DownloadFile downloadFile = info.getUpdateInfo().findFile("APK");
        apkDownloaderV2 = new DownloadRequest();
        apkDownloaderV2.setDirectory("mobile");
        LogUtil.e("update", "DownloadUtilspath==" + "mobile");
        apkDownloaderV2.setListener(downloadListener);
        apkDownloaderV2.setUrl(downloadFile.getUrl());
        apkDownloaderV2.setMd5(downloadFile.getMd5());
        downloadManagerV2 = new DownloadTask(info.getTitle(), info.getContent(), apkDownloaderV2, context, forceUpdate);
    }

    /**
     * Legacy twin of startDownloadV2, reading the APK entry from the legacy block; its task gets
     * no title or content and forceUpdate false.
     */
    void startDownload(Context context, DownloadListener downloadListener) {
        ApkUpdateInfo.DownloadFile downloadFile = updateInfo.findFile("APK");
        apkDownloader = new DownloadRequest();
        apkDownloader.setDirectory("mobile");
        LogUtil.e("update", "DownloadUtilspath==" + "mobile");
        apkDownloader.setListener(downloadListener);
        apkDownloader.setUrl(downloadFile.getUrl());
        apkDownloader.setMd5(downloadFile.getMd5());
        downloadManager = new DownloadTask(null, null, apkDownloader, context, false);
    }

    /**
     * A blank expected digest passes without hashing the file. Otherwise the two digests are
     * compared ignoring case, so "ab12…" matches "AB12…", and any exception while hashing counts
     * as a mismatch.
     */
    private boolean checkApkMd5(Context context, String path, String md5) {
        if (!StringUtil.isBlank(md5)) {
            try {
                String md5String = MD5Util.getMD5String2(context, new File(path));
                LogUtil.d("update", "addtion resource md5==" + md5String);
                if (!md5String.toUpperCase().equals(md5.toUpperCase())) {
                    LogUtil.d("update", "checkApkMD5 error");
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d("update", "checkApkMD5 exception：" + e);
                return false;
            }
        }
        LogUtil.d("update", "checkApkMD5 succeed");
        return true;
    }

    private void installDownloadedFileV2(Context context) {
        if (extraMode) {
            // In extraMode the file path is stored under the key whose name is the value of
            // "linkage_pkg_name", so installLocalApk can install the file later if this install
            // does not go through.
            PreferencesUtil.putString(context, PreferencesUtil.getString(context, "linkage_pkg_name", ""), apkDownloaderV2.getFilePath());
        }
        File downloadedFile = new File(apkDownloaderV2.getFilePath());
        if (!downloadedFile.exists()) {
            ToastUtil.bottom(ResourceUtil.getResourceString(context, "mobile_apkupdate_download_error"), context);
            return;
        }

        checkInstallPermission(context, new Action() {
            @Override
            public void execute() {
                installApk(context, downloadedFile);
            }
        });
    }

    /**
     * Removes that stored path first. Below Android O with unknown sources off it only shows a tip
     * and opens security settings, with no install. From Android N a FileProvider content URI is
     * used, and its authority must match a provider declared as package name plus
     * ".CustomerProvider". NEW_TASK allows a non-Activity context, and the read grant lets the
     * installer open the URI.
     */
    private void installApk(Context context, File downloadedFile) {
        PreferencesUtil.removeKey(context, PreferencesUtil.getString(context, "linkage_pkg_name", ""));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !PackageUtil.enableInstallNonMarketApps(context)) {
            ToastUtil.centerL(ResourceUtil.getResourceString(context, "mobile_no_market_tips"), context);
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_SECURITY_SETTINGS);
            context.startActivity(intent);

        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri data;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                data = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".CustomerProvider", downloadedFile);
            } else {
                data = Uri.fromFile(downloadedFile);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    private void showNoticeDialogV2(Context context, NoticeInfo noticeInfo, View.OnClickListener cancel) {
        // Confirm dismisses the notice and then runs the cancel handler, so both buttons of a
        // plain notice end the same way.
        dialogV2 = ApkUpdateNoticeHelper.show(context, noticeInfo, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogV2.dismiss();
                cancel.onClick(view);
            }
        }, cancel);
        dialogV2.setDismissListener(new BaseApkUpdateUI.DismissListener() {
            @Override
            public void onDismiss() {
                LogUtil.d("update", "关闭公告弹窗");
            }
        });
    }

    private void openAppDirectV2(Context context, final NoticeInfo info) {
        LogUtil.d("update", "testLogClickToOpenV2Direct");
        PackageUtil.startAppWithUrl(context, info.getUpdateInfo().getShopInfo().getUrl(), info.getUpdateInfo().getShopInfo().getPackageName());
    }

    /**
     * Legacy twin of installApk, reading the path from the legacy request and keeping no
     * preference bookkeeping.
     */
    private void installDownloadedFile(Context context) {
        File downloadedFile = new File(apkDownloader.getFilePath());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !PackageUtil.enableInstallNonMarketApps(context)) {
            ToastUtil.centerL(ResourceUtil.getResourceString(context, "mobile_no_market_tips"), context);
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_SECURITY_SETTINGS);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri data;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                data = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".CustomerProvider", downloadedFile);
            } else {
                data = Uri.fromFile(downloadedFile);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * In extraMode the texts use the extra-app keys, and the message is formatted with the wallet
     * title. Every key press is consumed, so the back key does not close the dialog. Cancel
     * unregisters the resume listener so later resumes neither ask again nor install. Dismissal
     * clears installDialogShowing.
     */
    private void showInstallPermissionDialog(Context context) {
        if (installDialogShowing) {
            return;
        }
        String title = extraMode ? ResourceUtil.getResourceString(context, "mobile_extra_install_permission_title") : ResourceUtil.getResourceString(context, "mobile_install_permission_title", "Update prompt");
        String message;
        if (extraMode) {
            message = ResourceUtil.getResourceString(context, "mobile_extra_install_permission_message", "We need APK installation authority for game update, please click OK to jump to settings and allow.", new Object[]{walletConfig != null ? walletConfig.getTitle() : "We need APK installation authority for game update, please click OK to jump to settings and allow."});
        } else {
            message = ResourceUtil.getResourceString(context, "mobile_install_permission_message", "We need APK installation authority for game update, please click OK to jump to settings and allow.");
        }
        String confirmText = ResourceUtil.getResourceString(context, extraMode ? "mobile_extra_install_permission_btn" : "mobile_install_permission_btn", "Sure");
        String cancelText = ResourceUtil.getResourceString(context, "mobile_install_permission_btn_cancel", "Cancel");
        AlertDialog dialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openInstallSourceSettings(context);
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (activityCallbacks != null) {
                            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(activityCallbacks);
                        }
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        installDialogShowing = false;
                    }
                }).setCancelable(true).create();
        dialog.show();
        installDialogShowing = true;
    }

    /**
     * The context must be an Activity, because only ActivityNotFoundException is caught. The
     * result of request code 1 is not read here, and the resume listener does the re-check.
     */
    private void openInstallSourceSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.setData(Uri.parse("package:" + context.getPackageName()));

        try {
            ((Activity) context).startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("update", "ApicomPat Settings activity not found for action: android.settings.MANAGE_UNKNOWN_APP_SOURCES");
        }
    }

    public boolean isExtraMode() {
        return extraMode;
    }

    /**
     * Meant for the host activity's onResume: it restores a hidden V2 dialog when a V2 block is
     * stored, and otherwise a hidden legacy dialog when a legacy block is stored.
     */
    public void onActivityResume(Context context) {
        if (updateInfoV2 != null) {
            LogUtil.d("ApkUpdateUIHelperV2---onActivityResume");
            BaseApkUpdateUI.reattachIfHidden(context);
        } else if (updateInfo != null) {
            LogUtil.d("ApkUpdateUIHelper---onActivityResume");
            ApkUpdateUIHelper.showIfHidden(context);
        }
    }

}
