/*
 * Shows a web page in a full-screen WebView, optionally under a title bar, and keeps link
 * navigation inside that view. Callers launch it through one of the two static starters. These
 * pass the address and optional title as intent extras, and the titled starter also stores the bar
 * colors in static fields that onCreate reads. onCreate builds the views from resources looked up
 * by name, then attaches a WebViewClient that toggles a loading indicator and routes links. The
 * lifecycle methods forward pause and resume to the WebView and to JMData, and onDestroy tears the
 * WebView down.
 */
package com.valderia.core.utils.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.text.StringUtil;

import branelin.AndroidXUtils;

public class MyWebViewActivity extends Activity {
    /**
     * Title bar colors are shared by every instance and set only by startActivityWithTitle, so
     * they stay until the next such call; 0 means keep the layout's own color.
     */
    private static int backgroundColor = 0;
    private static int textColor = 0;
    private WebView webView;
    private WebSettings webSettings;

    /**
     * No title extra is sent, so onCreate hides the top bar and the static colors are not read.
     */
    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, MyWebViewActivity.class);
        intent.putExtra("uri", url);
        context.startActivity(intent);
    }

    /**
     * Colors go into static fields before the intent is sent, because only the address and title
     * travel as extras.
     */
    public static void startActivityWithTitle(Context context, String url, String title, int titleTextColor, int titleBackgroundColor) {
        textColor = titleTextColor;
        backgroundColor = titleBackgroundColor;
        Intent intent = new Intent(context, MyWebViewActivity.class);
        intent.putExtra("uri", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout and every view id are resolved by name at runtime, so the application package
        // must contain resources with exactly these names.
        setContentView(AndroidXUtils.getCurrApplication().getResources().getIdentifier("activity_mywebview", "layout", AndroidXUtils.getCurrApplication().getPackageName()));
        Intent intent = getIntent();
        String url = intent.getStringExtra("uri");
        String title = intent.getStringExtra("title");
        final View loadingView = findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("in_webview_loading", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        TextView textView = findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_webview_title", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        ImageView imageView = findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("iv_webview_back", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        RelativeLayout relativeLayout = findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("rl_webview_top", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        // Without a title the top bar is hidden; otherwise optional colors (0 = unset) are applied
        if (StringUtil.isBlank(title)) {
            // 8 is View.GONE, so the hidden bar also takes no layout space.
            relativeLayout.setVisibility(8);
        } else {
            // Example: a titled launch with text color 0 and a nonzero background keeps the
            // layout's text color but still recolors the bar.
            int color = textColor;
            if (color != 0) {
                textView.setTextColor(color);
            }
            int bgColor = backgroundColor;
            if (bgColor != 0) {
                relativeLayout.setBackgroundColor(bgColor);
            }
            textView.setText(title);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                MyWebViewActivity.this.finish();
            }
        });
        this.webView = findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("wv_webview", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        WebSettings settings = this.webView.getSettings();
        this.webSettings = settings;
        // JavaScript, file access and script-opened windows are all enabled for whatever page is
        // loaded.
        settings.setJavaScriptEnabled(true);
        this.webSettings.setUseWideViewPort(true);
        this.webSettings.setLoadWithOverviewMode(true);
        this.webSettings.setSupportZoom(true);
        this.webSettings.setBuiltInZoomControls(true);
        this.webSettings.setDisplayZoomControls(false);
        this.webSettings.setAllowFileAccess(true);
        this.webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        this.webSettings.setLoadsImagesAutomatically(true);
        this.webSettings.setDefaultTextEncodingName("utf-8");
        // An initial scale of 100 starts the page at 100 percent zoom. The wide viewport and
        // overview mode settings above govern page fitting when no initial scale is set.
        this.webView.setInitialScale(100);
        this.webView.loadUrl(url);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override // android.webkit.WebViewClient
            public void onLoadResource(WebView webView, String resourceUrl) {
            }

            @Override // android.webkit.WebViewClient
            public void onPageFinished(WebView webView, String pageUrl) {
                // The loading indicator is hidden when a page finishes and shown again by
                // onPageStarted on each new navigation.
                loadingView.setVisibility(8);
            }

            @Override // android.webkit.WebViewClient
            public void onPageStarted(WebView webView, String pageUrl, Bitmap bitmap) {
                loadingView.setVisibility(0);
            }

            @Override // android.webkit.WebViewClient
            public boolean shouldOverrideUrlLoading(WebView webView, String targetUrl) {
                // mailto links go to a mail app through a SENDTO intent, and returning true keeps
                // the WebView from trying to load them itself.
                if (targetUrl.startsWith("mailto:")) {
                    Intent mailIntent = new Intent("android.intent.action.SENDTO");
                    mailIntent.setData(Uri.parse(targetUrl));
                    try {
                        MyWebViewActivity.this.startActivity(mailIntent);
                    } catch (ActivityNotFoundException e) {
                        // No app on the device handles mail sending intents; the link is ignored.
                    }
                    return true;
                }
                // All other links load in this same WebView, so they join its back history that
                // onKeyDown walks. Returning true stops the default handling from loading the link
                // a second time.
                webView.loadUrl(targetUrl);
                return true;
            }

            @Override // android.webkit.WebViewClient
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling on any certificate error aborts that load, so the page is not shown.
                sslErrorHandler.cancel();
            }
        });
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        WebView webView = this.webView;
        if (webView != null) {
            // The view is blanked and its history cleared before it is detached and destroyed.
            // Clearing the field afterwards makes the null-checking lifecycle and key handlers
            // skip it.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            this.webView.clearHistory();
            ((ViewGroup) this.webView.getParent()).removeView(this.webView);
            this.webView.destroy();
            this.webView = null;
        }
    }

    @Override // android.app.Activity
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back key navigates the web history first
        if (keyCode == 4) {
            WebView webView = this.webView;
            // With web history present, back moves one page back and the event is consumed;
            // otherwise the key goes to the default Activity handling.
            if (webView != null && webView.canGoBack()) {
                this.webView.goBack();
                return true;
            }
            return super.onKeyDown(keyCode, keyEvent);
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
        WebView webView = this.webView;
        if (webView != null) {
            // The WebView is paused together with the activity, and JMData is notified after it.
            webView.onPause();
        }
        JMData.onPause();
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        WebView webView = this.webView;
        if (webView != null) {
            webView.onResume();
        }
        JMData.onResume();
    }
}
