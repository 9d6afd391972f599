/*
 * Reads the state of one DownloadManager entry by its id, holding only the DownloadManager passed
 * in. Each query filters by id and reads the first matching row. The cursor is closed in a finally
 * block, so a thrown exception still releases it.
 */
package com.valderia.apkupdate.download;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

public class DownloadQuery {

    /** URI to observe changes on */
    public static final Uri downloadsUri = Uri.parse("content://downloads/my_downloads");

    /** 系统下载工具 */
    private DownloadManager downloadManager;

    public DownloadQuery(DownloadManager downloadManager)
    {
        this.downloadManager = downloadManager;

    }

    /**
     * Returns the int value of one column for the download, or -1 when the query gives no cursor
     * or no row, for example after the entry was removed.
     */
    private int queryColumn(long downloadId, String columnName)
    {
        DownloadManager.Query downloadQuery = new DownloadManager.Query().setFilterById(downloadId);

        Cursor cursor = null;
        try {
            cursor = downloadManager.query(downloadQuery);

            if (cursor == null) {
                return -1;
            }

            if (cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(columnName);
                return cursor.getInt(column);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * 查询下载进度
     *
     * 返回 int[]{load, total, status}
     *
     */
    public int[] queryProgress(long downloadId)
    {
        // Defaults are returned unchanged when no row matches; status 0 matches none of the
        // DownloadManager status constants, so DownloadTask treats it as inactive.
        int[] progress = {-1, -1, 0};

        DownloadManager.Query downloadQuery = new DownloadManager.Query().setFilterById(downloadId);

        Cursor cursor = null;
        try {
            cursor = downloadManager.query(downloadQuery);

            if (cursor != null && cursor.moveToFirst()) {
                progress[0] = cursor.getInt(cursor.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                progress[1] = cursor.getInt(cursor.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                progress[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return progress;
    }

    /** 查询下载状态 */
    public int queryStatus(long downloadId)
    {
        return queryColumn(downloadId, DownloadManager.COLUMN_STATUS);
    }
}
