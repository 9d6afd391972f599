/*
 * Builds one process-wide HttpProxyCacheServer on the first request and returns that same server
 * afterwards, so the first caller's context is the one used.
 */
package com.valderia.ads.preload;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

public class ProxyServerHolder {
    private static HttpProxyCacheServer proxyServer;
    public static HttpProxyCacheServer getProxyServer(Context context) {
        if (proxyServer == null) {
            proxyServer = buildProxyServer(context);
        }
        return proxyServer;
    }

    private static HttpProxyCacheServer buildProxyServer(Context context) {
        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(context);
        // Caps the disk cache at 512 MB.
        return builder
                .maxCacheSize(512 * 1024 * 1024)
                .build();
    }
}
