/*
 * Shows one web page under a navigation bar, with a retry panel that replaces the page when
 * loading fails. getWebTitle and getUrl return empty strings here, and subclasses override them.
 * The title is applied and the URL loaded only on the first onResume. onReceivedError sets
 * loadError, which stops onPageFinished from showing the page again until the retry button clears
 * the flag and reloads.
 */
package com.zenlavex.homemate.webview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class SimpleWebViewActivity extends BaseWebViewActivity {
    /**webView标题*/
    public static final String WEB_TITLE = "webTitle";
    /**web URL*/
    public static final String WEB_URL = "webURL";

    /**右侧按钮*/
    public static final String WEB_RIGHT_SRC = "webRightSrc";
    /**是否显示左侧旋转的加载图标*/
    public static final String WEB_LEFT_BAR = "isShowLeftProgressBar";
    /**WebView标题是否从H5而来，不从页面设置而来*/
    public static final String KEY_TITLE_FROM_H5 = "isTitleFromH5";
    /** WebView是否需要下发title栏颜色*/
    public static final String WEB_BAR_COLOR = "barColor";
    /** WebView是否需要标题栏下的线*/
    public static final String WEB_TITLE_BAR_LINE = "isHideBarBottomLine";

    /**
     * Public so a caller can set it back to true and get another title-and-load pass on the next
     * resume.
     */
    public boolean isFirstResumeLoad = true;

    private RelativeLayout webViewLayout;
    private LinearLayout llTryAgain;

    private boolean loadError = false;
    protected NavigationBar navigationBar;

    @Override
    public ViewGroup getWebViewParent() {
        return webViewLayout;
    }

    public String getWebTitle() {
        return "";
    }

    public String getUrl() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_faq);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        llTryAgain = (LinearLayout) findViewById(R.id.ll_try_again);

        webViewLayout = (RelativeLayout) findViewById(R.id.webViewLayout);
        // In right-to-left languages the back arrow is mirrored: preScale(-1, 1) flips the bitmap
        // horizontally before it is set on the bar. The cast needs the drawable to be a
        // BitmapDrawable.
        if(CommonUtil2.isRtlLanguage()){
            Resources r = getResources();
            Drawable drawable = r.getDrawable(R.drawable.arrow_back_gray);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            Matrix m = new Matrix();
            m.preScale(-1, 1);
            Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            navigationBar.setLeftImage(dstbmp);
        }

    }

    @Override
    protected void onResume() {
        // super.onResume() runs first because it builds the WebView that loadUrl needs.
        super.onResume();
        if (isFirstResumeLoad) {
            applyWebTitle();
            loadUrl(getUrl());
        }
        isFirstResumeLoad = false;
    }

    protected void setTitle(String title) {
        // A null title becomes an empty string, so the bar is never given null.
        if(title == null){
            title = "";
        }
        navigationBar.setCenterTitleText(title);
    }

    private void applyWebTitle(){
        // An empty subclass title leaves the bar's current title unchanged.
        if(!TextUtils.isEmpty(getWebTitle())){
            setTitle(getWebTitle());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_try_again:
            case R.id.tv_try_again:
                // Clearing the flag first lets the next onPageFinished show the page again.
                loadError = false;
                llTryAgain.setVisibility(View.GONE);
                loadUrl(getUrl());
                break;
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Skipped after an error so the retry panel stays visible.
        if (!isFinishingOrDestroyed() && !loadError) {
            llTryAgain.setVisibility(View.GONE);
            webViewLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // Views are left alone once the activity is closing.
        if (isFinishingOrDestroyed()) {
            return;
        }
        loadError = true;
        llTryAgain.setVisibility(View.VISIBLE);
        webViewLayout.setVisibility(View.GONE);


    }
}
