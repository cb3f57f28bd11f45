package com.zenlavex.homemate.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public interface WebViewClientListener {

    void onPageStarted(WebView webView, String url, Bitmap bitmap);

    boolean shouldOverrideUrlLoading(WebView webView, String s);

    void onPageFinished(WebView webView, String s);

    void onLoadResource(WebView webView, String s);

    void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError);

    void onReceivedError(WebView webView, int i, String s, String s1);

    /**
     * Page相关事件是否分发
     */
    boolean dispatchPageEvent();
}
