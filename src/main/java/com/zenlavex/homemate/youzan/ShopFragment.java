/*
 * Hosts the store in an embedded WebView. Pages other than the two product-list addresses open in
 * a separate store activity, a cart badge shows the item count, and a retry panel replaces the
 * page after a load error. When no cookie key exists it logs in silently, then syncs and refreshes
 * the badge. The store library is reached only by reflection, and each reflective lookup catches a
 * missing class. The loadError flag links onReceivedError, onPageFinished and the retry click, and
 * the EventBus registration made in onViewCreated is dropped in onDestroy.
 */
package com.zenlavex.homemate.youzan;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.webview.WebChromeListener;
import com.zenlavex.homemate.webview.WebViewClientListener;
import com.zenlavex.homemate.webview.WebViewManager;

import java.lang.reflect.Method;

import de.greenrobot.event.EventBus;

public class ShopFragment extends BaseFragment implements WebViewClientListener, WebChromeListener {
    private static final String DEFAULT_URL = "https://www.vendor.example/cn/product/productList.html";

    private static final String DEFAULT_MOBILE_URL = "https://www.vendor.example/mobile/cn/product/productList.html";


    /**
     * Intent extra key for the page address handed to the store activity.
     */
    public static final String WEB_URL = "webURL";

    /**
     * Kept across onCreateView calls, so the inflated view and its WebView are reused rather than
     * rebuilt.
     */
    public View parentView;

    private String url = DEFAULT_URL;
    private LinearLayout llTryAgain;
    private RelativeLayout layoutRight;
    private ImageView ivCart;
    private TextView tvCount;
    private YouZanGetShopCartCountRequest youZanGetShopCartCountRequest;
    private String footerClass;
    private TextView titleText;
    private ImageView ivTryAgain;
    private TextView tvTryAgain;

    /**
     * Set by onReceivedError and cleared only by the retry click; while it is true, onPageFinished
     * keeps the retry panel showing.
     */
    private boolean loadError = false;
    private View loadingLayout;
    private RelativeLayout rl_webview;
    protected WebViewManager mWebViewAgent;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        //有赞登录接口
        if (TextUtils.isEmpty(getCookieKey())) {
            // An empty key triggers silent login; getCookieKey also returns an empty key when the
            // library lookup fails.
            silenceLoginYouZanPlatform();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the view and loads the page; later calls pass the same view to
        // removeRootView and return it, so the page is not reloaded.
        if (parentView == null) {
            parentView = inflater.inflate(R.layout.fragment_shop, container, false);
            initView();
            initWebViewAgent();
            // url starts as DEFAULT_URL, so this only matters if it was set to empty.
            if (TextUtils.isEmpty(url)) {
                url = DEFAULT_URL;
            }
            MyLogger.hlog().v("url:" + url);
            loadUrl(url);

        } else {
            removeRootView(parentView);
        }
        return parentView;
    }

    private void initView() {
        // Pads the root by the status bar height so that, where supported, content starts below
        // the bar.
        if (StatusBarHelper.isSupported()) {
            int statusbarHeight = StatusBarHelper.getStatusBarHeight(getActivity());
            View siv = parentView.findViewById(R.id.rootView);
            siv.setPaddingRelative(0, statusbarHeight, 0, 0);
        }
        titleText = (TextView) parentView.findViewById(R.id.title_text);
        layoutRight = (RelativeLayout) parentView.findViewById(R.id.layout_right);
        ivCart = (ImageView) parentView.findViewById(R.id.iv_cart);
        tvCount = (TextView) parentView.findViewById(R.id.tv_count);
        layoutRight.setOnClickListener(this);
        ivCart.setOnClickListener(this);
        tvCount.setOnClickListener(this);
        rl_webview = (RelativeLayout) parentView.findViewById(R.id.rl_webview);
        llTryAgain = (LinearLayout) parentView.findViewById(R.id.ll_try_again);
        ivTryAgain = (ImageView) parentView.findViewById(R.id.iv_try_again);
        tvTryAgain = (TextView) parentView.findViewById(R.id.tv_try_again);
        loadingLayout = parentView.findViewById(R.id.loadingLayout);
        setTitle(getString(R.string.mall));
        ivTryAgain.setOnClickListener(this);
        tvTryAgain.setOnClickListener(this);
    }

    @SuppressLint("JavascriptInterface")
    private void initWebViewAgent() {
        // Built once per fragment instance, with this fragment as both the page listener and the
        // chrome listener.
        if (mWebViewAgent == null) {
            mWebViewAgent = new WebViewManager.Builder()
                    .setContext(getActivity().getApplicationContext())
                    .setParentView(rl_webview)
                    .setPageListener(this)
                    .setChromeListener(this)
                    .setWideViewPort(true)
                    .setSettingsEnabled(true)
                    .build();
        }
    }

    protected boolean canGoBack() {
        return mWebViewAgent != null && mWebViewAgent.canGoBack();
    }

    protected void goBack() {
        if (null != mWebViewAgent) {
            mWebViewAgent.goBack();
        }
    }


    protected void loadUrl(String url) {
        // When the WebView is not built yet, the load is dropped and only logged.
        if (null != mWebViewAgent) {
            mWebViewAgent.loadUrl(url);
        } else {
            MyLogger.hlog().e("you should load the url after super.onResume()");
        }
    }

    protected void setTitle(String title) {
        if (title == null) {
            title = "";
        }
        titleText.setText(title);
    }


    @Override
    public void onClick(View view) {
        // The cart views open a fixed cart page with sharing off. Retry clears loadError before
        // reloading, so onPageFinished can show the WebView again.
        switch (view.getId()) {
            case R.id.iv_cart:
            case R.id.layout_right:
            case R.id.tv_count:
                String webURL = "https://h5.youzan.com/wsctrade/cart?kdt_id=YOUR_KDT_ID";
                String webTitle = "";
                startYouZanUserStoreActivity(webTitle, webURL, false);
                break;
            case R.id.back_image_icon:
                if (canGoBack()) {
                    goBack();
                }
                break;
            case R.id.iv_try_again:
            case R.id.tv_try_again:
                loadError = false;
                llTryAgain.setVisibility(View.GONE);
                loadUrl(url);
                break;

        }
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only the two product-list addresses stay in this WebView; any other address opens the
        // store activity with sharing enabled. Returning false lets the WebView carry on with the
        // load itself.
        if (isFragmentWork() && getActivity() != null) {
            MyLogger.ylog().i("shouldOverrideUrlLoading:" + url + ", canGoBack:" + view.canGoBack());
            if (DEFAULT_URL.equals(url) || DEFAULT_MOBILE_URL.equals(url)) {
                loadUrl(url);
            } else {
                startYouZanUserStoreActivity("", url, true);
            }
        }
        return false;
    }


    /**
     * 有赞静默登录平台
     */
    protected void silenceLoginYouZanPlatform() {
        // On code 0 with non-null info, sync runs and then the badge count is refreshed; a null
        // info or a non-zero code is only logged.
        YouZanSilenceLoginRequest silenceLoginRequest = new YouZanSilenceLoginRequest(mAppContext) {
            @Override
            public void getSilenceLoginInfoResult(int errorCode, String errorMsg, YouZanLoginInfo youZanLoginInfo) {
                super.getSilenceLoginInfoResult(errorCode, errorMsg, youZanLoginInfo);
                if (errorCode == 0) {
                    if (youZanLoginInfo != null) {
                        sync();
                        refreshCardCount();
                    } else {
                        MyLogger.wlog().w("登录有赞平台的信息为空");
                    }
                } else {
                    MyLogger.wlog().w("获取登录有赞平台信息失败,ErrorCode = " + errorCode + ";msg = " + errorMsg);
                }

            }
        };
        silenceLoginRequest.request();
    }

    private void getYouZanCardCount() {
        // The request object is created once and reused on later calls; onDestroy cancels it and
        // clears the field.
        if (youZanGetShopCartCountRequest == null) {
            youZanGetShopCartCountRequest = new YouZanGetShopCartCountRequest(mAppContext) {
                @Override
                public void getYouZanShopCardCountResult(int errorCode, String errorMsg, int count) {
                    super.getYouZanShopCardCountResult(errorCode, errorMsg, count);
                    if (errorCode == 0) {
                        // A count of 3 shows "3", while 0 or less hides the badge; an error leaves
                        // the badge as it was.
                        if (count > 0) {
                            getCountView().setText("" + count);
                            getCountView().setVisibility(View.VISIBLE);
                        } else {
                            getCountView().setVisibility(View.GONE);
                        }
                        MyLogger.wlog().i("有赞购物车产品数量：" + count);
                    } else {
                        MyLogger.wlog().w("查询有赞购物车产品数量 errorCode = " + errorCode + "; msg = " + errorMsg);
                    }
                }
            };
        }
        youZanGetShopCartCountRequest.request();
    }

    /**
     * 登录后通过反射调用 YouZanUtil.sync
     */
    public void sync() {
        try {
            // Reflection avoids a compile-time link to the store library; any failure, including a
            // missing class or method, is printed and ignored.
            Class<?> y = Class.forName("com.zenlavex.homemate.youzanlib.YouZanUtil");
            Method sync = y.getMethod("sync");
            sync.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 通过反射调用 YouZanUtil.logoutYouZan
     */
    public void logoutYouZan() {
        try {
            Class<?> y = Class.forName("com.zenlavex.homemate.youzanlib.YouZanUtil");
            Method logoutYouZan = y.getMethod("logoutYouZan");
            logoutYouZan.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCookieKey() {
        try {
            Class<?> y = Class.forName("com.zenlavex.homemate.youzanlib.YouZanUtil");
            Method getCookieKey = y.getMethod("getCookieKey");
            return (String) getCookieKey.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to an empty string when the lookup throws, which callers read as not logged
        // in: onViewCreated then logs in, and onResume skips the count.
        return "";
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        loadingLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        // After each page finishes, a script built from footerClass is injected through a
        // javascript: URL.
        String js = YouZanJsUtils.clearFooterYouzan(footerClass);
        mWebViewAgent.loadUrl("javascript:" + js);
        if (!loadError) {
            llTryAgain.setVisibility(View.GONE);
            rl_webview.setVisibility(View.VISIBLE);
        }
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        loadError = true;
        // Swaps the WebView for the retry panel; onPageFinished will not undo this while loadError
        // stays set.
        llTryAgain.setVisibility(View.VISIBLE);
        rl_webview.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

    }

    @Override
    public boolean dispatchJsEvent() {
        return false;
    }


    @Override
    @TargetApi(21)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Passing null answers the chooser at once as cancelled, and returning true tells the
        // WebView the callback was handled.
        filePathCallback.onReceiveValue(null);
        return true;
    }

    @Override
    public boolean dispatchPageEvent() {
        return false;
    }


    @Override
    public void onReceivedTitle(WebView view, String title) {
        MyLogger.kLog().d("title:" + title);
    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        MyLogger.ylog().i("onProgressChanged: " + newProgress);
        // Hides the spinner at 95% progress instead of waiting for onPageFinished.
        if (newProgress >= 95) {
            loadingLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {

    }


    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning false leaves JavaScript dialogs to the WebView's default handling.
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
    public void onResume() {
        super.onResume();
        StatusBarHelper.setDefaultStatusBarColor(getActivity());
        // Refreshes the badge on every resume, but only while a cookie key exists.
        if (!TextUtils.isEmpty(getCookieKey())) {
            getYouZanCardCount();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels and releases the reused count request created by getYouZanCardCount.
        if (youZanGetShopCartCountRequest != null) {
            youZanGetShopCartCountRequest.cancelRequest();
            youZanGetShopCartCountRequest = null;
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }


    /**
     * EventBus delivers onEventMainThread on the main thread; action type 8 logs out of the store,
     * and other types are ignored.
     */
    public final void onEventMainThread(MainEvent event) {
        switch (event.getMainActionType()) {
            case 8:
                // 事件类型 8 时退出有赞登录
                logoutYouZan();
                break;
        }
    }

    private void startYouZanUserStoreActivity(String webTitle, String webURL, boolean needShowShare) {
        Class<?> startActivityClass;
        try {
            // Only ClassNotFoundException is caught. The intent carries the URL, an optional
            // title, footerClass, is_set_web_title set to false and the share flag.
            startActivityClass = Class.forName("com.zenlavex.homemate.youzanlib.YouZanUserStoreActivity");
            Intent intent = new Intent(getActivity(), startActivityClass);
            intent.putExtra(WEB_URL, webURL);
            if (!TextUtils.isEmpty(webTitle)) {
                intent.putExtra("web_title", webTitle);
            }
            intent.putExtra("footerClass", footerClass);
            intent.putExtra("is_set_web_title", false);
            intent.putExtra("need_show_share", needShowShare);
            getActivity().startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void refreshCardCount() {
        getYouZanCardCount();
    }

    private TextView getCountView() {
        return tvCount;
    }
}
