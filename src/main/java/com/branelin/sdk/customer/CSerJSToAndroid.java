package com.branelin.sdk.customer;

import android.webkit.JavascriptInterface;

import com.IPublic;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;

/**
 * Bridge that page JavaScript calls. These calls arrive on a WebView background thread, so each
 * method posts its work to the main thread before touching the callback.
 */
public class CSerJSToAndroid implements IPublic {
    private CSerInternalCallback callback;

    public CSerJSToAndroid(CSerInternalCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void getSDKInfo() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.notifyGetSDKInfo();
            }
        });

    }

    @JavascriptInterface
    public void logCustomEvents(String eventName, String eventParams) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.notifyLogCustomEvents(eventName, eventParams);
            }
        });

    }

    @JavascriptInterface
    public void sendWebMessage(final String message, final String params) {
        LogUtil.i("CSerManager--CSerJSToAndroid--sendWebMessage--message:" + message + "--params:" + params);
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.sendClientMessage(message, params);
                }
            }
        });
    }

    @JavascriptInterface
    public void closeView() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.notifyCloseView();
            }
        });
    }
}
