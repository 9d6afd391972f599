package com.valderia.core.image.loader;

import android.content.Context;
import android.net.Uri;

import com.valderia.core.utils.img.ImageDownloader;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens http(s) URLs over the network, content:// URIs through the context's ContentResolver,
 * and file:// URIs or plain paths from the file system.
 */
public class ContextImageDownloader implements ImageDownloader {
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 20000;

    private final Context context;

    public ContextImageDownloader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public InputStream getStream(String imageUri) throws IOException {
        if (imageUri == null || imageUri.length() == 0) {
            throw new IOException("empty image uri");
        }
        String lower = imageUri.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return openNetworkStream(imageUri);
        }
        if (lower.startsWith("content://")) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(imageUri));
            if (in == null) {
                throw new FileNotFoundException(imageUri);
            }
            return in;
        }
        if (lower.startsWith("file://")) {
            return new BufferedInputStream(new FileInputStream(Uri.parse(imageUri).getPath()));
        }
        return new BufferedInputStream(new FileInputStream(imageUri));
    }

    private InputStream openNetworkStream(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        connection.setInstanceFollowRedirects(true);
        int code = connection.getResponseCode();
        if (code < 200 || code >= 300) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return new BufferedInputStream(connection.getInputStream());
    }
}
