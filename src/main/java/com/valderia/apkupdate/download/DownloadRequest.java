package com.valderia.apkupdate.download;

import android.os.Environment;

import com.valderia.core.utils.encrypt.MD5Util;

import java.io.File;

/**
 * The configuration of one APK download: the url, the expected MD5, the listener, and where the
 * file goes. DownloadManager writes it to the public Downloads folder under directory/name, where
 * name is fixed by the url, so the same APK always lands on the same file and preference key.
 */
public class DownloadRequest {
    private String directory = "";
    private DownloadListener listener;
    private String url;
    private String md5;

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    /** Downloads/directory, the folder the file is written to. */
    public File getDownloadDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), directory);
    }

    /** The path below Downloads that DownloadManager is given: directory/name. */
    public String getFileName() {
        return directory + "/" + name();
    }

    /** The absolute path of the downloaded file. */
    public String getFilePath() {
        return new File(getDownloadDir(), name()).getAbsolutePath();
    }

    /** The preference key holding this file's download id (-1 once the download finished). */
    public String getPreferenceKey() {
        return "apk_download_" + name();
    }

    private String name() {
        return MD5Util.getMD5String(String.valueOf(url)) + ".apk";
    }
}
