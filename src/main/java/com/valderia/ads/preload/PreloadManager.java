/*
 * Warms a shared video proxy cache by queuing preload tasks for URLs. getInstance builds a single
 * instance around the proxy from ProxyServerHolder. preload and preloadWithPriority skip URLs that
 * isCached already accepts, record each task by URL and hand it to the single-thread executor
 * while enabled. getPreloadedUrl then maps a source URL to the proxy address that serves the
 * cached data.
 */
package com.valderia.ads.preload;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.valderia.ads.common.LManager;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import xyz.doikki.videoplayer.util.L;

public class PreloadManager {
    private static PreloadManager instance;
    private HttpProxyCacheServer proxyServer;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private LinkedHashMap<String, PreloadTask> pendingTasks = new LinkedHashMap<>();
    private boolean enabled = true;

    private PreloadManager(Context context) {
        proxyServer = ProxyServerHolder.getProxyServer(context);
    }

    public static PreloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PreloadManager.class) {
                if (instance == null) {
                    // Keeps the application context, so the singleton does not hold on to an
                    // Activity.
                    instance = new PreloadManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void preload(String url) {
        preloadWithPriority(url, 0);
    }

    public void preloadWithPriority(String url, int priority) {
        L.setDebug(true);
        if (isCached(url)) {
            LManager.ilog("PreloadManager已经预加载" + url);
            return;
        }
        PreloadTask task = new PreloadTask();
        task.url = url;
        task.priority = priority;
        task.proxyServer = proxyServer;
        L.i("addPreloadTask: " + priority);
        // A later request for the same URL replaces the earlier task in the map.
        pendingTasks.put(url, task);
        if (enabled) {
            LManager.ilog("添加预加载队列:" + url);
            task.execute(executor);
        }
    }

    public String getPreloadedUrl(String url) {
        LManager.ilog("已经预加载：" + url);
        return proxyServer.getProxyUrl(url);
    }

    // A file counts as preloaded once at least 1 MB of it is cached
    public boolean isCached(String url) {
        File cacheFile = proxyServer.getCacheFile(url);
        if (cacheFile.exists()) {
            // A finished cache file below this threshold is deleted and reported as not cached, so
            // the URL gets preloaded again.
            if (cacheFile.length() >= 1048576L) {
                return true;
            } else {
                cacheFile.delete();
                return false;
            }
        } else {
            // When there is no finished file, a partly downloaded temp file of at least 1 MB also
            // counts.
            File tempFile = proxyServer.getTempCacheFile(url);
            return tempFile.exists() && tempFile.length() >= 1048576L;
        }
    }
}
