package com.valderia.apkupdate.component;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valderia.apkupdate.core.ApkUpdateHelper;
import com.valderia.apkupdate.download.DownloadQuery;
import com.valderia.apkupdate.download.DownloadTask;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;

/**
 * Handles DownloadManager completion broadcasts for the current update download only.
 */
public class DownLoadCompleteReceiver extends BroadcastReceiver {
    public DownLoadCompleteReceiver() {
    }

    @Override
    public void onReceive(final Context context, Intent intent) {


        // -1 when the broadcast carries no id.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        DownloadTask downloadManager = ApkUpdateHelper.getInstance().getDownloadManager();
        if(downloadManager == null || downloadId != downloadManager.getDownloadId()) {
            // Falls back to the second download helper when the first is not set or is another
            // download.
            downloadManager = ApkUpdateHelper.getInstance().getDownloadManagerV2();
        }
        // Broadcasts for other download ids are ignored.
        if (downloadManager != null && downloadId == downloadManager.getDownloadId()) {
            DownloadQuery query = downloadManager.getQuery();
            if (query == null) {
                return;
            }
            int status = query.queryStatus(downloadManager.getDownloadId());

            switch (status) {

                // Only success is handled here; other statuses fall through without action.
                case DownloadManager.STATUS_SUCCESSFUL:
                    if (!downloadManager.isFinished()) {
                        downloadManager.getListener().setProgress(0);
                        // Writes -1 under the config key, the same value used for a missing id.
                        // -1 under DownloadTask's preference key marks the finished file for reuse.
                        PreferencesUtil.putLong(context, downloadManager.getConfig().getPreferenceKey(), -1L);
                        downloadManager.stopObserving();
                    } else {
                        LogUtil.d("update", "DownLoadCompleteReceiver---work finish");
                    }
                    break;

            }
        }
    }


}
