package com.branelin.sdk.gameterm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valderia.core.utils.LogUtil;

import branelin.AndroidXUtils;

public class WebViewActivity extends Activity {

    private static final String URL = "url";
    private WebView webView;
    private View vLoading;

    /**
     * The URL is passed in the "url" extra and read back in initView.
     */
    static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initView();
    }

    private void initView() {

        // Reuses the customer service WebView layout; the name and ids must exist in the host
        // app's resources.
        setContentView(AndroidXUtils.getCurrApplication().getResources().getIdentifier("branelin_activity_cser_webview", "layout", AndroidXUtils.getCurrApplication().getPackageName()));
        this.vLoading = findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("vloading", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        // Shown until onPageFinished hides it. If webView is null the page never loads, so it
        // stays visible.
        vLoading.setVisibility(View.VISIBLE);
        this.webView = findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("cus_ser_web_view", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        Intent intent = getIntent();
        String url = intent.getStringExtra(URL);
        LogUtil.e("url:" + url);
        webViewAction(url);
    }


    /* Configures the WebView and loads the given URL */
    private void webViewAction(String urlStr) {
        // findViewById returns null when the layout has no view with this id.
        if (webView == null) {
            LogUtil.e("WebViewActivity webView is null");
            return;
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // Always fetches from the network, so an updated policy page is shown instead of a cached
        // copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // INVISIBLE keeps the view's layout space, so the page does not shift.
                vLoading.setVisibility(View.INVISIBLE);
            }

            // The WebView calls this overload on API 23 and later and the int-based one on older
            // versions. Both only log.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.e("WebViewActivity----onReceivedError---" + error.toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.e("WebViewActivity----onReceivedError---" + description);
            }
        });
        webView.loadUrl(urlStr);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView can be null when the layout lacks the view.
        if (null != webView) {
            webView.destroy();
        }
    }

}
