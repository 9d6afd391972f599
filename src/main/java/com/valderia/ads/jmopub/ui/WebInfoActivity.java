/*
 * Shows one web page in a full-screen activity, with an optional title above it. start puts a URL
 * and a display name into the launch intent. onCreate looks up the layout and view ids by name at
 * runtime, hides the title when the name is blank, applies the WebView settings and client, and
 * then loads the URL. The WebView is the shared state: onPause and onResume forward to it, and
 * onDestroy empties, detaches and destroys it, then sets the field to null so later callbacks skip
 * it.
 */
package com.valderia.ads.jmopub.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderia.core.utils.text.StringUtil;

import branelin.AndroidXUtils;

public class WebInfoActivity extends Activity {

    public static void start(Context context, String webName, String webUrl) {
        Intent intent = new Intent(context, WebInfoActivity.class);
        // NEW_TASK lets callers pass an application or service context; Android rejects
        // startActivity from a non-activity context without this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // These extra keys must match the getStringExtra reads in onCreate.
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("webName", webName);
        context.startActivity(intent);
    }

    private LinearLayout mLinearLayout;
    private WebView webView;

    /**
     * 配置WebView的各项设置
     */
    private void configureWebSettings() {
        WebSettings webSettings = webView.getSettings();

        // 基本设置
        webSettings.setSupportZoom(true);
        // Zooming uses the WebView's built-in gestures, and the on-screen zoom buttons are also
        // shown.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);

        // 网页自适应手机屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // 页面进行手动缩放,默认值:100
        webSettings.setTextZoom(100);

        // 允许加载http和https资源 (Android 5.0+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed content setting only exists from API 21, hence the version check around
            // it.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setJavaScriptEnabled(true);
    }

    /**
     * 设置WebViewClient
     */
    private void setupWebViewClient() {
        // Only the SSL error and URL override callbacks change behaviour; the three empty
        // overrides do nothing.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView webView, String s) {
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops any load whose certificate check fails, so such a page is not
                // shown.
                handler.cancel();// Android默认的处理方式
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The link is loaded into this same view and true is returned, so navigation stays
                // inside this activity.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id is looked up by name in the application's package. A missing name gives 0, and
        // then inflating the layout or using the view fails.
        setContentView(AndroidXUtils.getCurrApplication().getResources().getIdentifier("activity_web_info", "layout", AndroidXUtils.getCurrApplication().getPackageName()));
        mLinearLayout = findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("web_info_root", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        webView = findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("web_info_webview", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        TextView tvWebTitle = findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("web_info_tv_title", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        Intent intent = getIntent();
        String webUrl = intent.getStringExtra("webUrl");
        String webName = intent.getStringExtra("webName");
        // A null or blank name hides the title; setText still runs on the hidden view.
        if (StringUtil.isBlank(webName)) {
            tvWebTitle.setVisibility(View.GONE);
        }
        tvWebTitle.setText(webName);

        // 配置WebView设置
        configureWebSettings();

        // 设置WebViewClient
        setupWebViewClient();

        // 加载URL
        webView.loadUrl(webUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both views come from findViewById and may be null. Because the block nulls webView at
        // its end, it runs at most once.
        if (mLinearLayout != null && webView != null) {
            // Loading empty HTML replaces the current page before teardown, and clearHistory drops
            // its back stack.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            // The view is removed from its parent first, because destroy is meant for a WebView
            // that is no longer attached to a window.
            mLinearLayout.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Pausing the WebView pauses processing it can pause, such as animations. The null
            // check covers the field being cleared in onDestroy.
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }
}
