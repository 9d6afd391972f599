/*
 * Stand-in for Facebook deferred app links: fetchDeferredAppLinkData calls the handler, posted to
 * the main looper, with deferredAppLinkData (null = no deferred link; a test sets it, e.g.
 * new AppLinkData(Uri.parse(...))). Test hooks: deferredAppLinkData, fetchCount.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    /** Test hook: what the next fetches deliver; null means none. */
    public static volatile AppLinkData deferredAppLinkData;
    /** Test hook: number of fetches made. */
    public static final AtomicInteger fetchCount = new AtomicInteger();

    private final Uri targetUri;

    public AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler handler) {
        if (context == null || handler == null) {
            throw new IllegalArgumentException("context and completion handler are required");
        }
        fetchCount.incrementAndGet();
        final AppLinkData data = deferredAppLinkData;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                handler.onDeferredAppLinkDataFetched(data);
            }
        };
        Looper main = Looper.getMainLooper();
        if (main == null) {
            r.run();
        } else {
            new Handler(main).post(r);
        }
    }

    @Override
    public String toString() {
        return "AppLinkData{" + targetUri + "}";
    }
}
