package com.branelin.sdk.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;

import branelin.AndroidXUtils;

/**
 * Hosts the customer service page in a WebView. Unread-message polling is paused for as long as
 * this activity lives.
 */
public class CSerWebActivity extends Activity {
    private WebView webView;
    private CSerManager manager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name in the host app's resources, so a layout with this name
        // must exist in the app package.
        setContentView(AndroidXUtils.getCurrApplication().getResources().getIdentifier("branelin_activity_cser_webview", "layout", AndroidXUtils.getCurrApplication().getPackageName()));
        // Paused here and restarted in onDestroy; keep these two calls paired.
        CSerLoopManager.getInstance().stopListen();
        this.initView();
        this.loadData();
        LogUtil.i("CSerWebActivity onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        JMData.onResume();
        LogUtil.i("CSerWebActivity onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JMData.onPause();
        LogUtil.i("CSerWebActivity onPause");
    }

    private void initView() {
        this.webView = findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("cus_ser_web_view", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        // onActivityResult forwards to this manager, so it must be created before any result can
        // arrive.
        manager = new CSerManager(this, this.webView);
    }

    private void loadData() {
        Intent intent = getIntent();
        String customerUrl = intent.getStringExtra("customer_url");
        // The URL comes from the "customer_url" extra. This must run after initView, which assigns
        // webView.
        webView.loadUrl(customerUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.webView.destroy();
        // Resumes the polling that onCreate paused.
        CSerLoopManager.getInstance().starListen();
        LogUtil.i("CSerWebActivity onDestroy");
    }

    /**
     * Forwards activity results to the customer service manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("CSerWebActivity---requestCode=" + requestCode);
        manager.onActivityResult(requestCode, resultCode, data);
    }
}
