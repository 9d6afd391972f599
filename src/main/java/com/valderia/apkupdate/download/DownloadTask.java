/*
 * Downloads one APK through the system DownloadManager and reports progress and outcome to the
 * DownloadRequest's listener. start() skips or clears an earlier file, sets up the manager and
 * query helper, purges failed entries and enqueues the request, storing its id under the request's
 * preference key. A ContentObserver on the downloads URI calls updateProgress on each change,
 * which posts loaded, total and status to a main-looper handler. That handler forwards growing
 * progress and, on failure, reports a result and stops observing. isFinished, set by
 * stopObserving, makes later messages be ignored.
 */
package com.valderia.apkupdate.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valderia.apkupdate.core.ApkUpdateHelper;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.ui.ToastUtil;

import java.io.File;
import java.util.HashMap;

import branelin.AndroidXUtils;

public class DownloadTask {
    /** APK下载监听器 */
    private final ListenerDelegate2 listener;

    /** APK下载配置 */
    private final DownloadRequest config;
    /**
     * 是否可见通知栏和 {@link DownloadManager} UI
     * */
    private final boolean showUi;

    /** 下载项标题，请填写通知栏通知的标题 */
    private final String title;

    /** 下载项描述，请填写通知栏通知的文字 */
    private final String description;

    /** 下载应用的Context实例 */
    Context context;

    /** 由观察进度的异步线程把下载进度、状态传递到主线程异步操作。 */
    private final ProgressHandler handler;

    /** 系统下载工具 */
    private DownloadManager downloadManager;

    /** 更新下载进度 */
    private ProgressObserver observer;

    /**
     * Created in start() together with downloadManager; updateProgress dereferences it, so it must
     * only run after start() has created it.
     */
    private DownloadQuery downloadQuery;

    /** App 内部下载使用的下载连接 */
    String downloadUrl;

    /** 下载安装包下载进度 */
    int bytesLoaded = 0;

    /** 下载安装包总大小 */
    int totalBytes = 0;

    /** 下载安装包有效进度上限 */
    int maxBytesLoaded = 0;

    /** 是否完成。 */
    private volatile boolean isFinished = false;

    /** 下载ID，用于查询下载状态 */
    private long downloadId = 0;


    /**
     * Keeps the application context, not the one passed in. Builds the listener proxy here, so
     * when the request has a listener its callbacks run on the looper of the thread that
     * constructs the task.
     */
    public DownloadTask(String title, String description, DownloadRequest config, Context context,
                        boolean showUi)
    {
        this.listener = new ListenerDelegate2(config.getListener());
        this.config = config;
        this.context = context.getApplicationContext();
        // Progress messages are handled on the main looper, whatever thread the observer or
        // updateProgress runs on.
        this.handler = new ProgressHandler(Looper.getMainLooper());
        this.showUi = showUi;
        this.title = title;
        this.description = description;
    }

    /**
     * Paused, running and pending count as active. Successful, failed, and the 0 that
     * DownloadQuery returns for a missing row do not.
     */
    public static boolean isActiveStatus(int status)
    {
        switch (status) {
            case DownloadManager.STATUS_PAUSED:
            case DownloadManager.STATUS_RUNNING:
            case DownloadManager.STATUS_PENDING:
                return true;
            default:
                return false;
        }
    }

    /**
     * 使用系统下载来下载APK。
     *
     */
    private void startDownload()
    {
        listener.onError("Download Manager ");

        File parentDownloadDir = config.getDownloadDir();

        // 创建下载存储地址
        if (!(parentDownloadDir.exists() && parentDownloadDir.isDirectory())) {
            //noinspection ResultOfMethodCallIgnored
            parentDownloadDir.mkdirs();
        }

        // 创建下载请求
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        // 下载目标存放位置。
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                config.getFileName());

        // The visibility setter is only called from API 11 up.
        if (Build.VERSION.SDK_INT >= 11) { // 设置通知栏可见性。
            request.setNotificationVisibility(showUi
                    ? DownloadManager.Request.VISIBILITY_VISIBLE
                    : DownloadManager.Request.VISIBILITY_HIDDEN);
        }

        // 设置通知栏标题、描述
        if (showUi) {
            request.setTitle(title);
            request.setDescription(description);
        }

        // 是否在系统下载界面中显示
        request.setVisibleInDownloadsUi(showUi);

        // 允许移动网络和WiFi下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);// 禁止漫游网络下载

        // 请求Manager开始下载
        if (!isFinished) {
            // Logs an analytics event whose package_type is linkage in extra mode and update
            // otherwise; the double-brace map is an anonymous HashMap subclass.
            JMData.onEvent("package_download", new HashMap<String, String>() {{
               put("package_type", ApkUpdateHelper.getInstance().isExtraMode() ? "linkage" : "update");
            }});
            // The observer is registered only after enqueue, so the id that updateProgress queries
            // already belongs to this download. When the task is already finished, neither step
            // happens, and the previous downloadId (0 for a fresh task) is what gets saved below.
            downloadId = downloadManager.enqueue(request);

            observer = new ProgressObserver();
            // 开始监听下载进度
            context.getContentResolver().registerContentObserver(
                    DownloadQuery.downloadsUri, true, observer);
        }

        LogUtil.e("update", "download start:" + downloadId);

        // 保存下载ID，便于查询下载情况
        PreferencesUtil.putLong(context, config.getPreferenceKey(), downloadId);

        // 更新进度
        updateProgress();
    }

    /**
     * 停止下载 并且删除记录
     *
     */
    public void cancel()
    {
        // downloadManager is set only in start(), so cancelling a task that never reached that
        // point does nothing.
        if (downloadManager == null) {
            return;
        }

        downloadManager.remove(downloadId);
        // After removal the query finds no row and posts status 0. If that message is handled
        // after stopObserving below has set isFinished, the handler drops it.
        updateProgress();

        listener.onFinish();
        stopObserving();
    }

    /** 获取下载ID */
    public long getDownloadId()
    {
        return downloadId;
    }

    /** @return 获取当前任务的配置 */
    public DownloadRequest getConfig()
    {
        return config;
    }

    /** @return 辅助查询下载进度的辅助查询 */
    public DownloadQuery getQuery()
    {
        return downloadQuery;
    }

    /** @return 获取的是监听代理 */
    public ListenerDelegate2 getListener()
    {
        return listener;
    }


    /**
     * @return 如果下载已经结束或停止观察 返回 true
     *         如果下载正在进行，返回 false
     *
     */
    public boolean isFinished()
    {
        return isFinished;
    }

    /**
     * 检查是否有下载失败的任务
     */
    public void checkFailedDownloads()
    {
        // Removes every failed entry the query returns before a new download is enqueued, logging
        // id, title, reason and byte counts for each.
        DownloadManager.Query failQuery = new DownloadManager.Query();
        failQuery.setFilterByStatus(DownloadManager.STATUS_FAILED);

        // 清空下载失败的任务
        Cursor cursor = this.downloadManager.query(failQuery);
        int columnID = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
        int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
        int columnTitle = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE);
        int columnTotalBytes = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
        int columnBytesDownloadedSoFar = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

        while (cursor.moveToNext()) {
            long failId = cursor.getLong(columnID);
            String title = cursor.getString(columnTitle);
            int totalBytes = cursor.getInt(columnTotalBytes);
            int bytesSoFar = cursor.getInt(columnBytesDownloadedSoFar);
            int reason = cursor.getInt(columnReason);

            String status;
            // Three reasons get readable text; any other reason is logged as Error followed by its
            // code.
            switch (reason) {
                case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                    status = "Insufficient space";
                    break;
                case DownloadManager.ERROR_HTTP_DATA_ERROR:
                    status = "HTTP data error";
                    break;
                case DownloadManager.ERROR_CANNOT_RESUME:
                    status = "Cannot resume";
                    break;
                default:
                    status = "Error " + reason;
                    break;
            }
            LogUtil.d("update", "DOWNLOAD:" + failId + "\t" + title + "\t" + status + "\t"
                    + "Downloaded " + bytesSoFar + " / " + totalBytes);

            // 清除下载失败的项
            this.downloadManager.remove(failId);
        }
        cursor.close();
    }


    /**
     * 启动下载任务
     */
    public void start()
    {
        // Without a request nothing is set up, so isFinished stays false and downloadManager stays
        // null.
        if (config == null) {
            // APK下载配置错误
            return;
        }

        this.downloadUrl = config.getUrl();

        LogUtil.d("update", "DownLoadWorker---start---path：" + config.getFilePath());
        LogUtil.d("update", "DownLoadWorker---start---url：" + config.getUrl() + " " + Thread.currentThread().getName());

        File localFile = new File(config.getFilePath());
        // An existing file with a stored id of -1 is reported as a finished download (result 0)
        // without contacting DownloadManager. Any other existing file is deleted so the new
        // download can be written.
        if (localFile.exists()) {
            long lastID = PreferencesUtil.getLong(context, config.getPreferenceKey());

            if (lastID == -1) {
                // 通知已经下载完成
                listener.onResult(0);

                isFinished = true;
                return;
            }

            boolean isSucceed = localFile.delete();
            LogUtil.d("update", "删除原来下载的包:" + isSucceed);
        }

        if (showUi) {
            // The tip text is looked up by resource name at runtime, in the current application's
            // package.
            ToastUtil.bottomL(title + context.getString(
                    AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_apkupdate_download_tips", "string", AndroidXUtils.getCurrApplication().getPackageName()))
            , context);
        }

        // 启动下载使用
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // 创建下载查询工具类
        downloadQuery = new DownloadQuery(downloadManager);

        // 检查是否有下载失败的任务
        checkFailedDownloads();

        // 开始下载任务的启动
        startDownload();

    }


    /**
     * 停止观察下载进度
     *
     */
    public void stopObserving()
    {
        // Unregisters at most once, since the field is cleared. isFinished is set even when no
        // observer was registered, and that makes ProgressHandler ignore all later messages.
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }

        isFinished = true;
    }


    /**
     * Handles updating the download progress as it progresses.
     *
     */
    private class ProgressHandler extends Handler
    {

        public ProgressHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // Messages already queued when the task finished are dropped here.
            if (isFinished) {
                return;
            }

            if (msg.what == 0) {
                int status = (Integer) msg.obj;

                if (isActiveStatus(status)) {
                    int totalBytes = msg.arg2;
                    // A total of -1, for an unknown size or a missing row, skips the update.
                    if (totalBytes >= 0) {
                        DownloadTask.this.bytesLoaded = msg.arg1;
                        DownloadTask.this.totalBytes = totalBytes;

                        LogUtil.d("update", "download loaded:" + bytesLoaded);

                        // Only forwards progress that exceeds the highest value seen: with loaded
                        // values 100, 80, 150 the listener gets 100 and 150, and 80 is skipped.
                        if(maxBytesLoaded < bytesLoaded){
                            maxBytesLoaded = bytesLoaded;
                            LogUtil.d("update", "download2 loaded:" + bytesLoaded);
                            listener.onProgress(DownloadTask.this.totalBytes, DownloadTask.this.bytesLoaded);
                        }

                    }
                } else {
                    LogUtil.d("update", "不在下载了：" + status);
                    // Failure reports result -1, then finish, then stops observing. Success is not
                    // reported from here, and any other inactive status, such as 0 for a missing
                    // row, goes to onError.
                    if (status == DownloadManager.STATUS_FAILED) {  // 下载失败
                        if(!isFinished){
                            listener.onResult(-1);
                            listener.onFinish();
                            stopObserving();
                        }
                    } else if (status != DownloadManager.STATUS_SUCCESSFUL) {
                        listener.onError("Download Manager ");
                    }
                }
            }
        }
    }


    /** Observes changes in the downloaded files. */
    class ProgressObserver extends ContentObserver {

        public ProgressObserver()
        {
            // Passing the main-looper handler makes onChange run on the main thread.
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange)
        {
            // 更新进度
            updateProgress();
        }
    }

    /**
     * 更新展示进度
     */
    public void updateProgress()
    {
        // The array holds loaded, total and status in that order. The status is boxed into
        // msg.obj, which handleMessage unboxes.
        int[] status = this.downloadQuery.queryProgress(downloadId);

        LogUtil.d("update", "更新updateView---load:" + status[0] + "---total:" + status[1] + "---status:" + status[2]);

        handler.sendMessage(handler.obtainMessage(0, status[0], status[1], status[2]));
    }

}
