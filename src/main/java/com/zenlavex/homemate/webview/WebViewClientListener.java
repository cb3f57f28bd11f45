/*
 * Callback contract through which a WebViewClient passes page loading, URL override, resource and
 * error events to an activity.
 */
package com.zenlavex.homemate.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public interface WebViewClientListener {

    void onPageStarted(WebView webView, String url, Bitmap bitmap);

    /**
     * Returns true when the listener has handled the URL itself, as BaseWebViewActivity does for
     * links other than mailto.
     */
    boolean shouldOverrideUrlLoading(WebView webView, String url);

    void onPageFinished(WebView webView, String url);

    void onLoadResource(WebView webView, String url);

    void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError);

    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

    /**
     * Page相关事件是否分发
     */
    boolean dispatchPageEvent();
}
