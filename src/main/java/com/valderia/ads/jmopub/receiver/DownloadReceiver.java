/*
 * Handles DownloadManager broadcasts carrying EXTRA_DOWNLOAD_ID, acting only on the single id
 * stored in RewardVideoAd.enqueueId. It queries that download, and when its status is successful
 * it takes the local file path and launches the system package installer on it, then reports an
 * install-start event through AdManager.
 */
package com.valderia.ads.jmopub.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.valderia.ads.RewardVideoAd;
import com.valderia.ads.campaign.AdManager;
import com.valderia.ads.common.LManager;

import java.io.File;

import androidx.core.content.FileProvider;

public class DownloadReceiver extends BroadcastReceiver {

    private final String logTag = DownloadReceiver.class.getSimpleName()+"--";

    private void installApk(Context context, String downloadPath){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because a receiver's Context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(downloadPath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", new File(downloadPath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.parse("file://" + downloadPath);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);

        AdManager.reportEvent("JdAdapterStartInstall",RewardVideoAd.placementId,RewardVideoAd.info);


    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LManager.ilog(logTag+"接收广播");
        // Defaults to 0 when the extra is absent; any id other than enqueueId ends handling here.
        long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        if(RewardVideoAd.enqueueId != downloadApkId)
            return;

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(RewardVideoAd.enqueueId);
        DownloadManager downloadManager = RewardVideoAd.mDownloadManager;
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            LManager.ilog(logTag+"安装包下载状态："+columnIndex);
            if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                LManager.ilog(logTag+"安装包下载成功");
                String path = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                String downloadPath = path.replace("file://","");
                String downloadTitle = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
                c.close();
                LManager.ilog(logTag+"DownloadPath:"+downloadPath);
                LManager.ilog(logTag+"DownloadTitle:"+downloadTitle);
                installApk(context, downloadPath);
            }
        }
        // On success the cursor was already closed; this closes it on the other paths (no row, or
        // an unsuccessful status) without closing it twice.
        if (!c.isClosed()) c.close();

    }
}
