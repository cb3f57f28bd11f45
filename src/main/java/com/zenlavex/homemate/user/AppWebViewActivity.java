/*
 * Configurable web page screen on top of SimpleWebViewActivity, driven by intent extras. onCreate
 * reads the title, URL, right icon, bar color, progress bar flag and bottom-line flag into fields.
 * The base class pulls the page through getUrl and getWebTitle. Because useDefaultWebSetting
 * returns false, the settings come from setWebSettings. onResume applies the navigation bar
 * options before calling super, and link loads to a privacy page or a PDF are intercepted.
 */
package com.zenlavex.homemate.user;

import com.blankj.utilcode.util.BarUtils;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.webview.SimpleWebViewActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppWebViewActivity extends SimpleWebViewActivity {
    /**
     * Captures the text between 《 and 》.
     */
    private static Pattern bookTitlePattern = Pattern.compile("《(.*?)》");
    private String webTitle;
    private String url;
    private int rightIconRes;
    private int barColor;
    private boolean showLeftProgressBar;
    private boolean hideBottomLine;

    @Override
    protected boolean useDefaultWebSetting() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        webTitle = intent.getStringExtra("webTitle");
        // A "name" extra overrides "webTitle" whenever it is present, even if its value is empty.
        if (intent.hasExtra("name")) {
            webTitle = intent.getStringExtra("name");
            if (StringUtil2.isNotEmpty(webTitle)) {
                Matcher matcher = bookTitlePattern.matcher(webTitle);
                // matches() needs the whole string to be one bracketed title: "《Terms》" becomes
                // "Terms", while "See 《Terms》" stays as it is.
                if (matcher.matches()) {
                    webTitle = matcher.group(1);
                }
            }
        }
        url = intent.getStringExtra("webURL");
        // "url" takes precedence over "webURL" when both are sent.
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
        }
        // Zero means no right icon; onResume checks for it.
        rightIconRes = intent.getIntExtra("webRightSrc", 0);
        // The color defaults to common_background and is used for both the status bar and the
        // navigation bar.
        barColor = intent.getIntExtra("barColor", ContextCompat.getColor(this, R.color.common_background));
        BarUtils.setStatusBarColor(this, barColor);
        navigationBar.setTopsetBackgroundColor(barColor);
        showLeftProgressBar = intent.getBooleanExtra("isShowLeftProgressBar", false);
        hideBottomLine = intent.getBooleanExtra("isHideBarBottomLine", false);
    }

    @Override
    protected void setWebSettings(WebSettings settings) {
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        //以概览模式加载页面
        settings.setLoadWithOverviewMode(true);
        //允许http和https同时存在
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        if (NetworkUtil2.isNetworkConnected(mAppContext)) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {//没有网络优先加载缓存
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getWebTitle() {
        return webTitle;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(!TextUtils.isEmpty(url)) {
            // This page opens the native personal-info sharing screen instead of loading in the
            // WebView.
            if (url.startsWith("https://www.homevendor.example/thirdsharedprivacy.html")) {
                UserProtocolHelper.openSharePersonalInfo(this);
                return true;
            }
            if (url.startsWith("http")) {
                // http or https links ending in ".pdf" go to the PDF viewer; "a.pdf?x=1" does not
                // match and loads normally.
                if (url.endsWith(".pdf")) {
                    Intent intent = new Intent(this, AppPdfViewActivity.class);
                    intent.putExtra("pdfUrl", url);
                    startActivity(intent);
                    return true;
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
    @Override
    protected void onResume() {
        if (rightIconRes != 0) {
            navigationBar.setRightImageVisibilityState(View.VISIBLE);
            navigationBar.setRightImage(rightIconRes);
            // Right icon taps reach onClick below, which reloads the page.
            navigationBar.setBarRightListener(this);
        }
        // The progress bar is shown only on the first resume load, and onPageFinished hides it.
        if (showLeftProgressBar && isFirstResumeLoad) {
            navigationBar.showLoadProgressBar();
        }
        if (hideBottomLine) {
            navigationBar.setShowBottomLine(false);
        }
        // Called last so the bar options are in place before the base class resumes.
        super.onResume();
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.right_iv) {//刷新
            reload();
        }
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        MyLogger.wulog().i("onPageFinished");
        navigationBar.cancelLoadProgressBar(true);
    }

}
