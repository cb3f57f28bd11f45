/*
 * Builds an Android WebView, adds it full-size to a caller-supplied parent ViewGroup, and routes
 * its page and browser-chrome callbacks to two optional listeners. Options are gathered in the
 * nested Builder, and build() passes them to the private constructor. The constructor copies them,
 * validates context and parent, creates and attaches the WebView with its clients, and then
 * applies settings. Each listener decides, through dispatchPageEvent() or dispatchJsEvent(),
 * whether its return value is used; otherwise fixed defaults apply. After destroy() the WebView
 * reference is null, and several public methods become no-ops or return false or null.
 */
package com.zenlavex.homemate.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.util.NetworkUtil2;

/**
 * Creates a WebView inside a parent view and forwards its callbacks to
 * a WebViewClientListener and a WebChromeListener.
 */
public class WebViewManager {

    /**
     * Subpath appended to the app's files directory for the WebView database when no cache path is
     * given.
     */
    private static final String WEB_CACHE_DIR = "/webcache";
    /**
     * Created in initWebView() and set to null by destroy(), after which the null checks below
     * turn most calls into no-ops.
     */
    private WebView webView;
    private ViewGroup parentView;
    private WebViewClient webViewClient;
    /**
     * Holds the application context, because Builder.setContext stores getApplicationContext().
     */
    private Context context;
    private WebChromeClient webChromeClient;
    private String cachePath;
    private boolean wideViewPort;
    private WebViewClientListener pageListener;
    private WebChromeListener chromeListener;
    /**
     * When false, applySettings() leaves every WebView setting at its default; the Builder
     * defaults it to true.
     */
    private boolean settingsEnabled;

    private WebViewManager() {
    }

    /**
     * Every Builder value is copied before initWebView(), which needs context and parentView.
     * applySettings() must follow because it configures the WebView created there. A Builder
     * without context or parent makes initWebView() throw IllegalArgumentException before anything
     * is created or attached.
     */
    private WebViewManager(Builder builder) {
        context = Builder.readContext(builder);
        parentView = Builder.readParentView(builder);
        cachePath = Builder.readCachePath(builder);
        wideViewPort = Builder.readWideViewPort(builder);
        pageListener = Builder.readPageListener(builder);
        chromeListener = Builder.readChromeListener(builder);
        settingsEnabled = Builder.readSettingsEnabled(builder);
        initWebView();
        applySettings();
    }

    /**
     * Package-level accessor that the anonymous WebViewClient uses, through WebViewManager.this,
     * to start activities.
     */
    static Context getContext(WebViewManager manager) {
        return manager.context;
    }

    /**
     * Runs first in initWebView(), so a missing context or parent fails with a clear message
     * instead of deeper in WebView creation or addView.
     */
    private void checkRequirements() {
        if (context == null) {
            throw new IllegalArgumentException("you have to init the context before use...");
        }
        if (parentView == null) {
            throw new IllegalArgumentException("you have to give a parent to the webview before ues...");
        }
    }

    /**
     * Every callback checks the listener for null, so a manager built without a chrome listener
     * still runs on the defaults below.
     */
    private WebChromeClient createChromeClient(final WebChromeListener listener) {
        return new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to every origin without prompting; with retain set to false
                // the grant is not remembered.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                // The listener is always called first, but its result is used only when
                // dispatchJsEvent() returns true. Otherwise the alert is confirmed here and
                // reported as handled, so no dialog appears.
                if (listener != null) {

                    boolean handled = listener.onJsAlert(webView, url, message, jsResult);
                    if (listener.dispatchJsEvent()) {
                        return handled;
                    }

                }
                jsResult.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
                // Same dispatch rule as onJsAlert, but the fallback is the default WebChromeClient
                // handling rather than an automatic confirm.
                if (listener != null) {

                    boolean handled = listener.onJsConfirm(webView, url, message, jsResult);
                    if (listener.dispatchJsEvent()) {
                        return handled;
                    }

                }
                return super.onJsConfirm(webView, url, message, jsResult);
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {

                if (listener != null) {

                    boolean handled = listener.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
                    if (listener.dispatchJsEvent()) {
                        return handled;
                    }

                }
                return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
            }


            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                if (listener != null) {

                    listener.onProgressChanged(webView, newProgress);
                }

            }


            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if (listener != null) {

                    listener.onReceivedTitle(webView, title);
                }
            }


            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {

                // With a listener present, its return value is passed straight through; without
                // one the default implementation answers.
                if (listener != null) {


                    return listener.onShowFileChooser(webView, valueCallback, fileChooserParams);
                }
                return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
            }

            // Not one of WebChromeClient's public methods, so only a caller that looks it up by
            // this exact signature reaches it; it just forwards to the listener.
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                if (listener != null) {

                    listener.openFileChooser(uploadMsg, acceptType, capture);
                }
            }

        };
    }


    /**
     * The view is attached to the parent before its clients are set. Both clients are kept in
     * fields so the getters can return them.
     */
    private void initWebView() {
        checkRequirements();

        webView = new WebView(context);


        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        webView.setLayoutParams(params);

        parentView.addView(webView);
        webViewClient = createWebViewClient(pageListener);
        webChromeClient = createChromeClient(chromeListener);


        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        //允许开启webview的debug模式
        WebView.setWebContentsDebuggingEnabled(AppConfig2.debugMode || AppConfig2.devMode);

    }


    private WebViewClient createWebViewClient(WebViewClientListener listener) {
        return new WebViewClient() {
            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
                if (listener != null) {

                    listener.onLoadResource(webView, url);
                }

            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                if (listener != null) {

                    listener.onPageFinished(webView, url);
                }

            }


            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {

                if (listener != null) {

                    listener.onPageStarted(webView, url, bitmap);
                }

            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

                if (listener != null) {
                    listener.onReceivedError(webView, errorCode, description, failingUrl);
                }

            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                if (listener != null) {

                    listener.onReceivedSslError(webView, sslErrorHandler, sslError);

                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // This request-based overload reduces the request to its URL string, so both entry
                // points share one rule set.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null url throws inside this try and lands in the catch, which returns true, so
                // the load is suppressed.
                try {
                    //手机特殊协议
                    if (url.startsWith("mailto:")) {
                        // Only mailto: links are handed to another app. FLAG_ACTIVITY_NEW_TASK is
                        // needed because the stored context is the application context, not an
                        // Activity.
                        MyLogger.hlog().v("open app by url:" + url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext(WebViewManager.this).startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // Failures such as no app able to handle the intent are logged, and true still
                    // keeps the WebView from loading the URL.
                    MyLogger.hlog().e(e);
                    return true;
                }


                // Other URLs go to the listener; its answer is used only if dispatchPageEvent()
                // returns true.
                if (listener != null) {
                    boolean handled = listener.shouldOverrideUrlLoading(view, url);
                    if (listener.dispatchPageEvent()) {
                        return handled;
                    }
                }
                // This is the fallback when there is no listener or it declines to dispatch: true
                // means the WebView never navigates to the link by itself.
                return true;
            }
        };

    }


    /**
     * Runs once from the constructor; with settingsEnabled false it changes nothing.
     */
    private void applySettings() {
        if (webView != null && settingsEnabled) {


            webView.getSettings().setJavaScriptEnabled(true);

            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
            if (NetworkUtil2.isNetworkConnected(context)) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);


            String appCacheDir = context.getFilesDir().getAbsolutePath();


            // cachePath is concatenated as-is, so it needs its own leading slash. With files dir
            // /data/x/files, a null or empty value gives /data/x/files/webcache and "/pages" gives
            // /data/x/files/pages, but "pages" gives /data/x/filespages.
            String databasePath = TextUtils.isEmpty(cachePath) ? appCacheDir + WEB_CACHE_DIR : appCacheDir + cachePath;

            webView.getSettings().setDatabasePath(databasePath);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

            // Wide viewport, overview zoom and single-column layout are applied together, and only
            // when the Builder asked for them.
            if (wideViewPort) {
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }
        }
    }


    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    /**
     * Teardown order: blank the page and history, detach from the parent, destroy the view, then
     * drop the reference so later calls see null. A second call does nothing.
     */
    public void destroy() {
        if (webView != null) {
            MyLogger.hlog().d("destroy the webiew");
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();

            webView = null;
        }
    }

    /**
     * Returns the raw Builder value, which may be null or empty even when the default database
     * path was used.
     */
    public String getCachePath() {
        return cachePath;
    }



    public View getParentView() {
        return parentView;
    }

    public WebChromeClient getChromeClient() {
        return webChromeClient;
    }


    /**
     * Each call reapplies the wide-viewport trio before returning the live settings object; it
     * returns null once destroyed.
     */
    public WebSettings getSettings() {
        if (webView != null) {


            if (wideViewPort) {
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }
            return webView.getSettings();
        }
        return null;
    }

    public WebView getWebView() {
        return webView;
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * Null or empty URLs are only logged. The WebView is used without a null check, so this must
     * not be called after destroy().
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            MyLogger.kLog().d("url:" + url);
            webView.loadUrl(url);
        } else {
            MyLogger.kLog().e("the url is null");
        }
    }

    public void stopLoading() {
        if (webView != null)
            webView.stopLoading();
    }


    /**
     * Mutable collector for the manager's options; setters return this for chaining, and nothing
     * is validated until build().
     */
    public static final class Builder {

        private Context context;
        private WebChromeListener chromeListener;
        private WebViewClientListener pageListener;
        private ViewGroup parentView;
        private String cachePath;
        private boolean wideViewPort;
        /**
         * Defaults to true, so settings are applied unless they are turned off; wideViewPort
         * defaults to false.
         */
        private boolean settingsEnabled=true;


        public Builder() {
        }

        static String readCachePath(Builder builder) {
            return builder.cachePath;
        }

        static boolean readWideViewPort(Builder builder) {
            return builder.wideViewPort;
        }

        static boolean readSettingsEnabled(Builder builder) {
            return builder.settingsEnabled;
        }

        static Context readContext(Builder builder) {
            return builder.context;
        }

        static WebChromeListener readChromeListener(Builder builder) {
            return builder.chromeListener;
        }

        static WebViewClientListener readPageListener(Builder builder) {
            return builder.pageListener;
        }


        static ViewGroup readParentView(Builder builder) {
            return builder.parentView;
        }

        /**
         * Each call creates a new manager and a new WebView attached to the parent, so calling it
         * twice adds two WebViews.
         */
        public WebViewManager build() {
            return new WebViewManager(this);
        }



        public String getCachePath() {
            return cachePath;
        }

        public View getParentView() {
            return parentView;
        }


        public Builder setWideViewPort(boolean wideViewPort) {
            this.wideViewPort = wideViewPort;
            return this;
        }

        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setParentView(ViewGroup parentView) {
            this.parentView = parentView;
            return this;
        }

        public Builder setSettingsEnabled(boolean settingsEnabled) {
            this.settingsEnabled = settingsEnabled;
            return this;
        }





        public Builder setChromeListener(WebChromeListener chromeListener) {
            this.chromeListener = chromeListener;
            return this;
        }
        public Builder setPageListener(WebViewClientListener pageListener) {
            this.pageListener = pageListener;
            return this;
        }


        /**
         * Stores the application context rather than the one passed in; a null argument throws
         * NullPointerException here.
         */
        public Builder setContext(Context context) {
            this.context = context.getApplicationContext();
            return this;
        }
    }


}
