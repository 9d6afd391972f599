/*
 * Stand-in for the video-cache proxy server, without a proxy: getProxyUrl returns the original
 * URL; getCacheFile(url) is <cacheDir>/<md5(url)> and getTempCacheFile(url) is the same name plus
 * ".download". cacheDir is <context cache dir>/video-cache (java.io.tmpdir/video-cache when the
 * Context has none). Nothing is downloaded; a test may write those files itself.
 * Test hooks: getCacheRoot(), getMaxCacheSize().
 */
package com.danikula.videocache;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final long maxCacheSize;

    private HttpProxyCacheServer(File cacheRoot, long maxCacheSize) {
        this.cacheRoot = cacheRoot;
        this.maxCacheSize = maxCacheSize;
    }

    public String getProxyUrl(String url) {
        return url;
    }

    public File getCacheFile(String url) {
        return new File(cacheRoot, md5(url));
    }

    public File getTempCacheFile(String url) {
        return new File(cacheRoot, md5(url) + ".download");
    }

    public File getCacheRoot() {
        return cacheRoot;
    }

    public long getMaxCacheSize() {
        return maxCacheSize;
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final Context context;
        private long maxCacheSize = 512L * 1024 * 1024;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder maxCacheSize(long bytes) {
            if (bytes <= 0) {
                throw new IllegalArgumentException("Max size must be positive number!");
            }
            this.maxCacheSize = bytes;
            return this;
        }

        public HttpProxyCacheServer build() {
            File base = null;
            try {
                base = context == null ? null : context.getCacheDir();
            } catch (RuntimeException e) {
                base = null;
            }
            if (base == null) {
                base = new File(System.getProperty("java.io.tmpdir"));
            }
            File root = new File(base, "video-cache");
            root.mkdirs();
            return new HttpProxyCacheServer(root, maxCacheSize);
        }
    }
}
