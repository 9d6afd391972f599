package com.valderia.ads.preload;

import com.danikula.videocache.HttpProxyCacheServer;
import com.valderia.ads.common.LManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;

/**
 * Reads the start of a video through the cache proxy, so the proxy keeps it on disk: it stops
 * after the first 1 MB (the amount PreloadManager.isCached asks for) or at the end of the file.
 */
public class PreloadTask implements Runnable {
    /** Bytes read before the task stops; the same threshold as PreloadManager.isCached. */
    private static final long PRELOAD_LENGTH = 1048576L;

    public String url;
    public int priority;
    public HttpProxyCacheServer proxyServer;

    public void execute(ExecutorService executorService) {
        executorService.submit(this);
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(proxyServer.getProxyUrl(url)).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            long total = 0;
            int read;
            while (total < PRELOAD_LENGTH && (read = in.read(buffer)) != -1) {
                total += read;
            }
            in.close();
            LManager.ilog("PreloadTask---preloaded " + total + " bytes of " + url);
        } catch (Exception e) {
            LManager.elog("PreloadTask---preload failed: " + url + " " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
