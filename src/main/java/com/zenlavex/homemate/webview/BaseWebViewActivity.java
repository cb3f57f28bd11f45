/*
 * Hosts a WebView whose pages talk to the app through a JavaScript bridge, and lets a page start a
 * code scan and receive the result. On the first onResume it builds a WebViewManager that sends
 * page and chrome events back to this activity, and it registers a StoreJsBridge on that manager.
 * A JavaScript prompt whose default value is "getScanCodeString" opens a scan screen and stays
 * pending. A later ScanCodeEvent answers it, or the next onResume cancels it. Subclasses supply
 * the parent view and may replace the default web settings.
 */
package com.zenlavex.homemate.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.blankj.utilcode.util.GsonUtils;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;
import com.zenlavex.homemate.event.ScanCodeEvent;
import com.zenlavex.homemate.user.store.StoreJsBridge;

public abstract class BaseWebViewActivity extends WebShareBaseActivity implements WebViewClientListener
        , WebChromeListener {

    /**
     * Null until the first onResume and again after onDestroy, so every helper below checks it
     * before use.
     */
    protected WebViewManager mWebViewAgent;
    /**
     * Created together with the agent. onEventMainThread uses it without a null check, so scan
     * events must not arrive before the first onResume.
     */
    protected StoreJsBridge mJsInterface;
    private static final String EMAIL = "mailto:";

    /**
     * Holds the page prompt that is waiting for a scan result. onJsPrompt sets it, and it is
     * cleared when a ScanCodeEvent confirms it or when onResume cancels it.
     */
    private JsPromptResult mJsPromptResult;

    @SuppressLint("JavascriptInterface")
    private void initWebViewAgent() {

        // The guard makes setup run once, so later resumes reuse the same WebView.
        if (mWebViewAgent == null) {
            // The manager gets the application context, and this activity receives both page and
            // chrome callbacks. getWebViewParent() must already return the container at this
            // point, so subclasses prepare it in onCreate.
            mWebViewAgent = new WebViewManager
                    .Builder()
                    .setContext(getApplicationContext())
                    .setParentView(getWebViewParent())
                    .setPageListener(this)
                    .setChromeListener(this)
                    .setWideViewPort(isAutoZoom())
                    .setSettingsEnabled(useDefaultWebSetting())
                    .build();

            mJsInterface = new StoreJsBridge(this, mWebViewAgent);//注册JS与本地的交互接口
            // Page scripts reach the bridge under the name "jsinterface".
            mWebViewAgent.getWebView().addJavascriptInterface(mJsInterface, "jsinterface");
            // Custom settings are applied only when a subclass turns the defaults off.
            if (!useDefaultWebSetting()) {
                setWebSettings(mWebViewAgent.getSettings());
            }
        }

    }

    public abstract ViewGroup getWebViewParent();

    public boolean isAutoZoom() {
        return false;
    }

    protected boolean useDefaultWebSetting() {
        return true;
    }

    protected void setWebSettings(WebSettings webSettings) {

    }

    public WebViewManager getmWebViewAgent() {
        return mWebViewAgent;
    }

    public void setmWebViewAgent(WebViewManager mWebViewAgent) {
        this.mWebViewAgent = mWebViewAgent;
    }

    protected boolean canGoBack() {
        return mWebViewAgent != null && mWebViewAgent.canGoBack();
    }

    protected void goBack() {
        if (mWebViewAgent != null) {
            mWebViewAgent.goBack();
        }
    }

    protected void reload() {
        if (mWebViewAgent != null) {
            mWebViewAgent.getWebView().reload();
        }

    }

    protected void stopLoading() {
        if (mWebViewAgent != null) {
            mWebViewAgent.stopLoading();
        }
    }

    protected void loadUrl(String url) {
        if (mWebViewAgent != null) {
            mWebViewAgent.loadUrl(url);
        } else {
            // A call made before the first onResume ends up here, and the URL is not loaded.
            MyLogger.hlog().e("you should load the url after super.onResume()");
        }

    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uri, String acceptType, String capture) {

    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Reports no file right away, so a page's file input finishes with no selection instead of
        // waiting.
        filePathCallback.onReceiveValue(null);
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // The agent is built before super.onResume() so that subclasses loading a URL after
        // calling super find it ready.
        initWebViewAgent();
        super.onResume();
        // If no ScanCodeEvent has answered the prompt by the time the activity is back in front,
        // the prompt is cancelled so the page's prompt call returns without a value instead of
        // waiting.
        if (mJsPromptResult != null) {
            mJsPromptResult.cancel();
            mJsPromptResult = null;
        }
    }


    @Override
    protected void onDestroy() {
        if (mWebViewAgent != null) {
            // The agent is destroyed before super.onDestroy() and set to null, so later helper
            // calls do nothing.
            mWebViewAgent.destroy();
            mWebViewAgent = null;
        }
        super.onDestroy();
    }


    public final void onEventMainThread(ScanCodeEvent event) {
        // A pending prompt receives the whole event serialized to JSON. Without one, only the code
        // is pushed to the page through the bridge.
        if (mJsPromptResult != null) {
            mJsPromptResult.confirm(GsonUtils.toJson(event));
            mJsPromptResult = null;
        } else {
            mJsInterface.notifyQrCodeContent(event.getCode());
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {

    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {

    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        // Stored before the switch so the scan branch can answer it later; the default branch
        // clears it again.
        mJsPromptResult = result;
        switch (defaultValue) {
            case "getScanCodeString":
                QuicklyConnectBleManager
                        .getInstance()
                        .startScanForWeb(QuicklyConnectBleManager.SCAN_FOR_WEB);
                // Opens the device-add screen on tab index 2, with the "webView" extra set to
                // true.
                Intent intent = new Intent(this, NewDeviceAddActivity.class);
                intent.putExtra(NewDeviceAddActivity.initShowTabIndexKey, 2);
                intent.putExtra("webView", true);
                //扫码类型：1 设备sn，2 所有
                int scantype = 0;
                if (message.equals("sn")) {
                    scantype = 1;
                } else if (message.equals("all")) {
                    scantype = 2;
                }
                intent.putExtra("scanType", scantype);

                startActivity(intent);
                // Returning true marks the prompt as handled, so the page waits for the stored
                // result.
                return true;

            default:
                // Other prompts are released and left to default handling.
                mJsPromptResult = null;
                return false;
        }

    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        // Alerts are accepted at once and no dialog is shown.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {

        // False means the confirm is not intercepted here.
        return false;
    }

    // ==============================================================
    // WebViewClientListener
    // ==============================================================

    @Override
    public boolean dispatchPageEvent() {
        return true;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // mailto: links return false so the WebView handles them itself. Every other URL is loaded
        // into this same WebView and reported as handled.
        if (!TextUtils.isEmpty(url) && url.startsWith(EMAIL)) {
            return false;
        } else {
            webView.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onLoadResource(WebView webView, String url) {

    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

    }

    // ==============================================================
    // WebChromeListener
    // ==============================================================

    @Override
    public boolean dispatchJsEvent() {
        return true;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {

    }
}
