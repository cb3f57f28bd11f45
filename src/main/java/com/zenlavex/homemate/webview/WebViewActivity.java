/*
 * Sets up the simple web screen from intent extras: the title, the URL, an optional right-hand bar
 * image that reloads the page, an optional loading spinner, and whether the page's own title is
 * shown. It turns off the default web settings so that its own settings enable JavaScript and DOM
 * storage. The spinner is cancelled when a page finishes or an error arrives. A non-empty intent
 * title always wins over the page title.
 */
package com.zenlavex.homemate.webview;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.NetworkUtil2;

public class WebViewActivity extends SimpleWebViewActivity {


    private String webTitle;
    private String webUrl;
    private  int rightImageRes;
    private  boolean showLeftProgressBar;
    private boolean titleFromH5;


    @Override
    public String getWebTitle() {
        return webTitle;
    }

    @Override
    public String getUrl() {
        return webUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read after the layout is set up. They are first used in onResume, where the
        // base class loads the URL.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        webTitle = intent.getStringExtra(WEB_TITLE);
        webUrl = intent.getStringExtra(WEB_URL);
        rightImageRes = intent.getIntExtra(WEB_RIGHT_SRC, 0);
        showLeftProgressBar = intent.getBooleanExtra(WEB_LEFT_BAR, false);
        titleFromH5 = intent.getBooleanExtra(KEY_TITLE_FROM_H5, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resource id of 0 means no right image. Otherwise, tapping the image reloads the
        // current page.
        if (rightImageRes != 0) {
            navigationBar.setRightImageVisibilityState(View.VISIBLE);
            navigationBar.setRightImage(rightImageRes);
            navigationBar.setBarRightListener(this);
        }
        // Runs on every resume, not only the first one.
        if (showLeftProgressBar) {
            navigationBar.showLoadProgressBar();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.right_iv:
                reload();
                break;
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        // The page title is read from the WebView, not from the title argument.
        if(titleFromH5 && webView != null){
            setTitle(webView.getTitle());
        }
    }

    @Override
    public void setTitle(String title) {
        // With webTitle "Help" and a page titled "Page", the bar shows "Help". With no webTitle it
        // shows "Page".
        if(!TextUtils.isEmpty(webTitle)){
            super.setTitle(webTitle);
        }else {
            super.setTitle(title);
        }
    }


    @Override
    protected void setWebSettings(WebSettings webSettings) {
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        if (NetworkUtil2.isNetworkConnected(mAppContext)) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 最终使用默认缓存模式
        webSettings.setDomStorageEnabled(true);
    }

    @Override
    protected boolean useDefaultWebSetting() {
        // Returning false makes the base class call setWebSettings when it builds the WebView.
        return false;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        navigationBar.cancelLoadProgressBar();
        // The page title is used only when the intent asks for it. Otherwise the intent title is
        // applied again, and an empty or missing one becomes an empty bar title through the base
        // setTitle.
        if(titleFromH5){
            if(webView != null){
                setTitle(webView.getTitle());
            }
        }else{
            setTitle(getWebTitle());
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        navigationBar.cancelLoadProgressBar();
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        // The spinner stops on SSL errors just as on other load errors.
        navigationBar.cancelLoadProgressBar();
    }
}
