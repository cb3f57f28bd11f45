/*
 * Callback contract through which a WebChromeClient passes file chooser, progress, title and
 * JavaScript dialog events to an activity. BaseWebViewActivity implements all of it.
 */
package com.zenlavex.homemate.webview;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface WebChromeListener {

    /**
     * Older form of the file chooser callback, taking a single-URI callback instead of the array
     * used by onShowFileChooser.
     */
    void openFileChooser(ValueCallback<Uri> uri, String acceptType, String capture);

    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient
            .FileChooserParams fileChooserParams);


    void onProgressChanged(WebView view, int newProgress);

    void onReceivedTitle(WebView view, String title);

    boolean onJsAlert(WebView view, String url, String message, JsResult result);

    boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                       JsPromptResult result);

    /**
     * 用于js confirm
     * @return 是否拦截了该事件不再分发
     */
    boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult);

    /**
     * js 事件是否分发
     */
    boolean dispatchJsEvent();
}
