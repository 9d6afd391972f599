/*
 * Stand-in for the video-cache proxy server: a small HTTP proxy on loopback (the JDK's
 * com.sun.net.httpserver), started on the first getProxyUrl. getProxyUrl(url) answers the cached
 * file's file:// URL once the whole file is cached, else http://127.0.0.1:<port>/<url-encoded url>.
 * A request to the proxy downloads the source into getTempCacheFile(url), renames it to
 * getCacheFile(url) when complete, and serves the cached file. getCacheFile(url) is
 * <cacheDir>/<md5(url)>, the temp file the same name plus ".download"; cacheDir is
 * <context cache dir>/video-cache (java.io.tmpdir/video-cache when the Context has none).
 * Test hooks: getCacheRoot(), getMaxCacheSize().
 */
package com.danikula.videocache;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final long maxCacheSize;
    private HttpServer server;

    private HttpProxyCacheServer(File cacheRoot, long maxCacheSize) {
        this.cacheRoot = cacheRoot;
        this.maxCacheSize = maxCacheSize;
    }

    public String getProxyUrl(String url) {
        File cached = getCacheFile(url);
        if (cached.exists()) {
            return cached.toURI().toString();
        }
        try {
            return "http://127.0.0.1:" + server().getAddress().getPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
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

    private synchronized HttpServer server() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "video-cache-proxy");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", this::serve);
            server.start();
        }
        return server;
    }

    private void serve(HttpExchange exchange) {
        try {
            String url = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(1), "UTF-8");
            File cached = cache(url);
            exchange.sendResponseHeaders(200, cached.length());
            try (InputStream in = new FileInputStream(cached); OutputStream out = exchange.getResponseBody()) {
                copy(in, out);
            }
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(502, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    /** Downloads the source into the cache unless it is there already. */
    private synchronized File cache(String url) throws Exception {
        File cached = getCacheFile(url);
        if (cached.exists()) {
            return cached;
        }
        cacheRoot.mkdirs();
        File temp = getTempCacheFile(url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
            copy(in, out);
        } finally {
            connection.disconnect();
        }
        if (!temp.renameTo(cached)) {
            throw new IllegalStateException("cache rename failed: " + cached);
        }
        return cached;
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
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
