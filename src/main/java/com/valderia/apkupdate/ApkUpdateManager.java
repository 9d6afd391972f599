/*
 * Static entry points that route update, extra-APK, notice and install requests to the
 * ApkUpdateHelper and NoticeDelegate singletons. The check and notice calls are posted to the main
 * thread through ThreadUtil, so they may return before the work runs. onResume and
 * executeInstallApk call through directly on the caller's thread. A version check also hands its
 * URL to the notice module, so one request drives both update state and notices.
 */
package com.valderia.apkupdate;

import android.content.Context;

import com.IPublic;
import com.valderia.apkupdate.core.ApkUpdateHelper;
import com.valderia.apkupdate.core.BaseApkUpdateUI;
import com.valderia.core.ListenerDelegate;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.notice.NoticeDelegate;

/**
 * Mobile SDK - 版本更新与联运 Manager
 */
public class ApkUpdateManager {

    
    /**
     * 检查联运APK
     * 
     */
    public static void checkExtraApk(final Context context) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ApkUpdateHelper.getInstance().checkExtraApk(context);
            }
        });
    }

    /** on resume */
    public static void onResume(Context context) {
        ApkUpdateHelper.getInstance().onActivityResume(context);
        // Order kept: the helper is told of the resume before any hidden update UI is reattached
        // to this context.
        BaseApkUpdateUI.reattachIfHidden(context);
    }

    /**
     * 显示公告
     */
    public static void openNotice(final Context context, final ListenerDelegate.NoticeListener noticeListener) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                NoticeDelegate.getInstance().showNoticeDialog(context, noticeListener);
            }
        });
    }

    /**
     * 检查版本更新状态
     */
    public static void checkUpdate(final Context context, final String url, final CheckCallback callback)
    {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ApkUpdateHelper.getInstance().checkUpdate(context, url, callback);

                // 同一份数据交给公告模块解析
                NoticeDelegate.getInstance().parseNotices(url);
            }
        });
    }

    public static void checkUpdateForGame(final Context context)
    {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The cast picks the overload that takes a CheckCallback, and with null no result
                // is reported back to the caller.
                ApkUpdateHelper.getInstance().checkUpdateForGame(context,(CheckCallback) null);
            }
        });
    }

    /** 用于查询更新的回调 */
    public interface CheckCallback extends IPublic
    {
        /** APK需要更新 */
        abstract void onApkNeedToUpdate();

        /** apk无需更新 */
        abstract void onApkUnUpdate();
    }


    /** 执行安装apk */
    public static void executeInstallApk(Context context, String apkPath) {
        ApkUpdateHelper.getInstance().installLocalApk(context, apkPath);
    }

}
