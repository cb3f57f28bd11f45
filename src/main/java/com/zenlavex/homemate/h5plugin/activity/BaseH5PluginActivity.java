/*
 * Hosts an H5 plugin page in a DWebView. onCreate inflates the web view layout, reads the page
 * address from the "Url" intent extra, configures the view and makes the close button finish the
 * activity. Back presses step through the page history before leaving the activity.
 */
package com.zenlavex.homemate.h5plugin.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.h5plugin.R;
import com.zenlavex.homemate.h5plugin.base.BaseActivity;

import wendu.dsbridge.DWebView;

public class BaseH5PluginActivity extends BaseActivity {

    /**
     * Overwritten in onCreate by the "Url" extra, which is null when the intent lacks it;
     * subclasses read it after super.onCreate returns.
     */
    protected String url = "";
    protected DWebView webView;

    private DWebView createWebView() {
        DWebView webView = (DWebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        DWebView.setWebContentsDebuggingEnabled(MyLogger.isLogEnable());
        return webView;
    }

    public DWebView getWebView() {
        return webView;
    }

    @Override
    public void onBackPressed() {
        // webView is null until onCreate has run. The activity is only left once the page has no
        // history to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview);
        url = getIntent().getStringExtra("Url");
        webView = createWebView();
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
