/*
 * Hosts a web-based shop page inside a FrameLayout. The constructor inflates the layout, builds
 * the WebView through WebViewManager with a JavaScript bridge, picks the start URL from the stored
 * navigation tabs (falling back to HOME_URL), and loads it. Page callbacks switch between the
 * loading indicator, the retry panel and the web container. Links other than the home and
 * product-list pages open a separate activity. The EventBus registration follows window attach and
 * detach, and a logout event triggers a reflective logout through YouZanUtil, whose failures are
 * only logged.
 */
package com.zenlavex.homemate.flutter.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.idlefish.flutterboost.FlutterBoost;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.ad.AdManager;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.user.store.StoreJsBridge;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NaviTabUtil;
import com.zenlavex.homemate.util.ResourceUtil;
import com.zenlavex.homemate.webview.WebChromeListener;
import com.zenlavex.homemate.webview.WebViewClientListener;
import com.zenlavex.homemate.webview.WebViewManager;
import com.zenlavex.homemate.youzan.YouZanPhoneImport;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.List;

public class ShopView extends FrameLayout implements WebViewClientListener, WebChromeListener, View.OnClickListener {
    /**
     * Start URL, taken from the first service tab's view id or else HOME_URL; the retry button
     * reloads it.
     */
    private String url;

    private static final String HOME_URL = "https://partner.vendor.example/service/#/";
    private static final String PRODUCT_LIST_URL = "https://www.vendor.example/mobile/cn/product/productList.html";
    public static final String EXTRA_WEB_URL = "webURL";
    /**
     * Set by onReceivedError and cleared only by a retry tap, so while it is true onPageFinished
     * keeps the retry panel showing.
     */
    private boolean loadError = false;

    /**
     * Points at this view itself, because inflate with attachToRoot true returns the parent passed
     * in.
     */
    public View rootView;
    private TextView titleText;
    private RelativeLayout rightLayout;
    private LinearLayout storeTitleLayout;
    private ImageView cartIcon;
    private TextView cartCount;
    protected WebViewManager webViewHelper;
    private String footerClass;
    private RelativeLayout webContainer;
    private LinearLayout tryAgainLayout;
    private ImageView tryAgainIcon;
    private TextView tryAgainText;
    private View loadingLayout;
    /**
     * True until the first page finishes at progress 100 or the first intercepted URL is handled;
     * while true, shouldOverrideUrlLoading loads any URL in place.
     */
    private boolean firstLoad = true;


    public ShopView(@NonNull Context context) {
        this(context, null);
    }

    public ShopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs during construction, so the page starts loading as soon as the view exists.
        initView();
    }

    /**
     * Requires rootView to be inflated already; the fields found here, such as webContainer, are
     * used by initWebView and the page callbacks.
     */
    private void initViews() {
        titleText = rootView.findViewById(R.id.title_text);
        rightLayout = rootView.findViewById(R.id.layout_right);
        storeTitleLayout = rootView.findViewById(R.id.layout_store_title);
        cartIcon = rootView.findViewById(R.id.iv_cart);
        cartCount = rootView.findViewById(R.id.tv_count);
        rightLayout.setOnClickListener(this);
        cartIcon.setOnClickListener(this);
        cartCount.setOnClickListener(this);
        webContainer = rootView.findViewById(R.id.rl_webview);
        tryAgainLayout = rootView.findViewById(R.id.ll_try_again);
        tryAgainIcon = rootView.findViewById(R.id.iv_try_again);
        tryAgainText = rootView.findViewById(R.id.tv_try_again);
        loadingLayout = rootView.findViewById(R.id.loadingLayout);
        setTitle(ResourceUtil.getString(R.string.mall));
        tryAgainIcon.setOnClickListener(this);
        tryAgainText.setOnClickListener(this);
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        // Builds the WebView only once, so a repeated initView call keeps the existing page and
        // bridge.
        if (webViewHelper == null) {
            // Requires FlutterBoost to have a current activity at this point, because its
            // application context is read without a check.
            webViewHelper = new WebViewManager.Builder().setContext(getActivity().getApplicationContext()).setParentView(webContainer)
                    .setPageListener(this).setChromeListener(this).setWideViewPort(true).setSettingsEnabled(true).build();
            WebSettings settings = webViewHelper.getSettings();
            // Appends a fixed token to the WebView's default user agent string.
            settings.setUserAgentString(settings.getUserAgentString() + ";zhijia365");
            StoreJsBridge jsBridge = new StoreJsBridge(getActivity(), webViewHelper);
            // Exposes the bridge to page scripts under the global name jsinterface.
            webViewHelper.getWebView().addJavascriptInterface(jsBridge, "jsinterface");
        }
    }


    /**
     * Opens webUrl in a separate activity. URLs that AdManager.isYouzanUrl accepts go to an
     * activity class loaded by name; all others go to StoreActivity with its delete button and top
     * bar turned off. Both callers in this class pass an empty title, so web_title is not added
     * for them.
     */
    private void openStore(String title, String webUrl, boolean needShowShare) {
        String className = "com.zenlavex.homemate.youzanlib.YouZanUserStoreActivity";
        Intent intent;
        try {
            if (AdManager.isYouzanUrl(webUrl)) {
                Class<?> clazz = Class.forName(className);
                intent = new Intent(getActivity(), clazz);
            } else {
                intent = new Intent(getActivity(), StoreActivity.class);
                intent.putExtra("show_delete", false);
                intent.putExtra("is_show_top_bar", false);
            }
            intent.putExtra(EXTRA_WEB_URL, webUrl);
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("web_title", title);
            }
            intent.putExtra("footerClass", footerClass);
            intent.putExtra("is_set_web_title", false);
            intent.putExtra("need_show_share", needShowShare);
            getActivity().startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void importYouZanPhone() {
        // getCookieKey returns "" when reflection fails or null when the call yields null, and
        // either one triggers a sync.
        if (TextUtils.isEmpty(getCookieKey())) {
            refreshYouZan();
        }
        if (NaviTabUtil.shouldShowStoreTab(true)) {
            new YouZanPhoneImport().importPhone();
        }
    }

    /**
     * False until the WebView has been built.
     */
    protected boolean canGoBack() {
        return webViewHelper != null && webViewHelper.canGoBack();
    }

    protected void goBack() {
        if (webViewHelper != null) {
            webViewHelper.goBack();
        }
    }

    public void initView() {
        MyLogger.commLog().i("onCreateView()-view:" + rootView);
        // Inflates and binds the child views only on the first call.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_shop, this, true);
            initViews();
        }
        initWebView();
        // Reads the tabs stored for the current brand and app version code.
        List<AppNaviTab> navis = new AppNaviTabDao().getTabsByFactoryIdAndVerCode(AppConstants.brandNameMutable, AppUtils.getVersionCode(ViHomeProApp.getAppContext()));
        if (!CollectionUtil.isEmptyCollection(navis)) {
            for (AppNaviTab tab : navis) {
                if (NaviTabUtil.isServiceTab(tab)) {
                    // Uses the last segment of the first service tab's view id; any later matching
                    // tabs are ignored.
                    url = NaviTabUtil.getTabLastSegment(tab.getViewId());
                    break;
                }
            }
        }
        storeTitleLayout.setVisibility(GONE);
        // Applies when no tabs exist or none is a service tab (url is still null on the first
        // call).
        if (TextUtils.isEmpty(url)) {
            url = HOME_URL;
        }
        MyLogger.commLog().i("url:" + url);
        loadUrl(url);
        importYouZanPhone();
        MyLogger.commLog().i("showView--init");
    }

    /**
     * When the WebView has not been built, nothing is loaded and only a log line is written.
     */
    protected void loadUrl(String url) {
        if (webViewHelper != null) {
            webViewHelper.loadUrl(url);
        } else {
            MyLogger.commLog().i("you should load the url after super.onResume()");
        }
    }


    /**
     * Calls the static logoutYouZan on YouZanUtil through reflection; a missing class or method,
     * or an exception thrown inside it, is printed and swallowed.
     */
    public void logoutYouZan() {
        try {
            Class<?> clazz = Class.forName("com.zenlavex.homemate.youzanlib.YouZanUtil");
            Method method = clazz.getMethod("logoutYouZan");
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns whatever activity FlutterBoost currently tracks, which need not be the one that
     * created this view.
     */
    public Activity getActivity() {
        return FlutterBoost.instance().currentActivity();
    }


    /**
     * Returns "" when any reflection step fails, and null if the invoked method itself returns
     * null.
     */
    public String getCookieKey() {
        String cookieKey = "";
        try {
            Class<?> clazz = Class.forName("com.zenlavex.homemate.youzanlib.YouZanUtil");
            Method method = clazz.getMethod("getCookieKey");
            cookieKey = (String) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cookieKey;
    }

    protected void refreshYouZan() {
        syncYouZan();
    }


    /**
     * Same reflective pattern as logoutYouZan, calling the static sync method.
     */
    public void syncYouZan() {
        try {
            Class<?> clazz = Class.forName("com.zenlavex.homemate.youzanlib.YouZanUtil");
            Method method = clazz.getMethod("sync");
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MyLogger.commLog().i("showView--onAttachedToWindow");
        // Registers for MainEvent delivery while attached; the catch keeps a registration error
        // from stopping the attach.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_try_again:
            case R.id.tv_try_again:
                // A retry clears the error flag first, so the next onPageFinished can show the web
                // container again.
                loadError = false;
                tryAgainLayout.setVisibility(GONE);
                importYouZanPhone();
                loadUrl(url);
                break;
            case R.id.layout_right:
            case R.id.iv_cart:
            case R.id.tv_count:
                // Tapping the cart icon, the count or the right layout opens the cart page in a
                // separate activity without sharing.
                openStore("", "https://h5.youzan.com/wsctrade/cart?kdt_id=YOUR_SHOP_ID", false);
                break;
            case R.id.back_image_icon:
                // Goes back only when the WebView has history.
                if (canGoBack()) {
                    goBack();
                }
                break;
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MyLogger.commLog().i("showView--onDetachedFromWindow");
        try {
            // The isRegistered check avoids unregistering a view that never registered, for
            // example when register failed on attach.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }


    /**
     * EventBus calls this on the main thread for each MainEvent posted while the view is
     * registered.
     */
    public final void onEventMainThread(MainEvent event) {
        MyLogger.wlog().i("ShopView event : " + event);
        // Either condition alone is enough to log out.
        if (event.getMainActionType() == 8 || event.isToLoginActivity()) {
            MyLogger.wlog().i("退出账号，有赞账号也要退出");
            logoutYouZan();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Injects both StoreJsBridge scripts after every finished page, not only the first.
        webViewHelper.loadUrl("javascript:" + StoreJsBridge.getHideLinkListItemScript());
        webViewHelper.loadUrl("javascript:" + StoreJsBridge.getHideSectionScript());
        // A finish below 100 percent leaves firstLoad set, so the next intercepted URL still loads
        // in place.
        if (webViewHelper.getWebView().getProgress() == 100) {
            firstLoad = false;
        }
        // After an error the container stays hidden until a retry clears loadError.
        if (!loadError) {
            tryAgainLayout.setVisibility(GONE);
            webContainer.setVisibility(View.VISIBLE);
        }
        // Hidden in every case, including after an error.
        loadingLayout.setVisibility(GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        MyLogger.ylog().i("onProgressChanged: " + newProgress);
        // Hides the indicator once progress reaches 95, before onPageFinished; for example, 94
        // keeps it visible and 95 hides it.
        if (newProgress >= 95) {
            loadingLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        loadError = true;
        tryAgainLayout.setVisibility(VISIBLE);
        webContainer.setVisibility(GONE);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        MyLogger.kLog().d("title:" + title);
    }

    /**
     * A null title is shown as empty text.
     */
    protected void setTitle(String title) {
        if (title == null) {
            title = "";
        }
        titleText.setText(title);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        MyLogger.commLog().i("shouldOverrideUrlLoading:" + url + ", canGoBack:" + view.canGoBack());
        // For example, HOME_URL or PRODUCT_LIST_URL stays in this view, while a product detail
        // link, once firstLoad is cleared, opens through openStore; false is returned in both
        // cases.
        if (HOME_URL.equals(url) || PRODUCT_LIST_URL.equals(url) || firstLoad) {
            loadUrl(url);
            firstLoad = false;
        } else {
            openStore("", url, false);
        }
        return false;
    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    @Override
    @TargetApi(21)
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Passing null at once answers the request with no files, and returning true tells the
        // WebView the request was handled here.
        filePathCallback.onReceiveValue(null);
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capturePath) {

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

    }

    @Override
    public boolean dispatchPageEvent() {
        return false;
    }

    @Override
    public boolean dispatchJsEvent() {
        return false;
    }
}
