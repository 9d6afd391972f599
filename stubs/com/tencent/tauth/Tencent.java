/*
 * Stand-in for the QQ open SDK entry. It plays the QQ app: isQQInstalled answers qqInstalled
 * (default true); shareToQQ / shareToQzone check the share the way QQ does (a link share needs a
 * title and a target URL, an image share an existing local image), record the Bundle in
 * sharedBundles and answer the listener, posted to the main looper: onComplete({"ret":0}) when
 * shareResultCode is 0 (default), onCancel() for -2, else onError(shareResultCode). A share QQ
 * refuses answers onError(-6). Test hooks: qqInstalled, shareResultCode, sharedBundles,
 * resetStandIn().
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Tencent {
    /** Test hook: whether the QQ app is present. */
    public static volatile boolean qqInstalled = true;
    /** Test hook: 0 shares, -2 cancels, anything else fails. */
    public static volatile int shareResultCode = 0;
    /** Test hook: every share QQ accepted, in order (QZone ones carry "qzone"=true). */
    public static final List<Bundle> sharedBundles = Collections.synchronizedList(new ArrayList<Bundle>());

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return appId == null || appId.length() == 0 ? null : new Tencent(appId);
    }

    public static void resetStandIn() {
        qqInstalled = true;
        shareResultCode = 0;
        sharedBundles.clear();
    }

    public String getAppId() {
        return appId;
    }

    public boolean isQQInstalled(Context context) {
        return qqInstalled;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        boolean ok;
        if (params.getInt(QQShare.SHARE_TO_QQ_KEY_TYPE) == QQShare.SHARE_TO_QQ_TYPE_IMAGE) {
            ok = isFile(params.getString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL));
        } else {
            ok = filled(params.getString(QQShare.SHARE_TO_QQ_TITLE)) && filled(params.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        }
        answer(params, ok, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        boolean ok = filled(params.getString(QzoneShare.SHARE_TO_QQ_TITLE)) && filled(params.getString(QzoneShare.SHARE_TO_QQ_TARGET_URL));
        Bundle copy = new Bundle(params);
        copy.putBoolean("qzone", true);
        answer(copy, ok, listener);
    }

    private void answer(Bundle params, final boolean ok, final IUiListener listener) {
        if (ok && qqInstalled) {
            sharedBundles.add(params);
        }
        final int code = shareResultCode;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (!qqInstalled) {
                    listener.onError(new UiError(-1, "QQ not installed", null));
                } else if (!ok) {
                    listener.onError(new UiError(-6, "share parameters error", null));
                } else if (code == 0) {
                    listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
                } else if (code == -2) {
                    listener.onCancel();
                } else {
                    listener.onError(new UiError(code, "share failed", null));
                }
            }
        };
        Looper main = Looper.getMainLooper();
        if (main == null) {
            r.run();
        } else {
            new Handler(main).post(r);
        }
    }

    private static boolean filled(String s) {
        return s != null && s.length() > 0;
    }

    private static boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }
}
