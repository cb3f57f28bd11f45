/*
 * Opens the order-management web app in a WebView and closes itself when the page asks to return
 * to the app. onCreate sets up the clients and settings. It then calls handleURL, which gathers
 * the user token, client id, system language and an encoded API address, and makeUpUrl, which
 * places them into the URL template. Navigation stays inside the WebView, and any URL that
 * contains the return marker finishes the activity. A back press that starts on, or lands on, a
 * page titled "Order List" also closes it.
 */
package com.velravik.cloud.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlavex.homemate.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.sdk.device.constant.ClientType;
import com.velravik.sdk.dns.host.DnsManager;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.utils.LanguageUtil;
import com.velravik.sdk.utils.MetaDataUtil;

import java.net.URLEncoder;

public class OrderManagerActivity extends BaseActivity {

	private static final String TAG = "OrderManagerActivity";

	private String mToken;
	private ClientType mClientType = ClientType.PHONE_ANDROID;
	private String mClientId;
	private String mLang;
	/**
	 * These defaults are overwritten by handleURL before makeUpUrl reads them.
	 */
	private String mScheme = "cloudapps";
	private String mApiAddress = "MTEyLjc0LjE0Mi4yMjc%3D";
	WebView mWebView;
	private static final String ORDER_URL_FORMAT = "https://orders.example/web/app/csp-order-web/intl/index.html?token=TOKEN&client_id=CLIENT_ID&client_type=CLIENT_TYPE&lang=LANG&scheme=SCHEME&api_address=API_ADDRESS";
	private static final String HOOK_TOKEN = "TOKEN";
    private static final String HOOK_CLIENT_ID = "CLIENT_ID";
    private static final String HOOK_CLIENT_TYPE = "CLIENT_TYPE";
    private static final String HOOK_LANG = "LANG";
    private static final String HOOK_SCHEME = "SCHEME";
    private static final String HOOK_API_ADDRESS = "API_ADDRESS";

	/**
	 * Matched with contains, so the marker is found anywhere in a URL, including its query text.
	 */
	private static final String RETURN_APP = "cloudapps://platformapi/returnApp?";
	/**
	 * Set on every back press and cleared by the next onReceivedTitle, which lets that callback
	 * tell a title change caused by going back from any other.
	 */
	private boolean mIsClickBack;

	private void handleURL() {
		// This UserCache is the SDK's com.velravik.sdk.platform.cache class, not
		// com.velravik.cache.UserCache.
		mToken = UserCache.getCache().getUser().getToken();
		mClientId = MetaDataUtil.getClientId(OrderManagerActivity.this);
		mLang = LanguageUtil.getCurrentSystemLanguage(OrderManagerActivity.this);
		mScheme = "cloudapps";
		// Reads the address the DnsManager resolved for that host name from its result map.
		String api = DnsManager.getInstance().getDnsResult().get("video-cms.ictun.com");
		// Base64.NO_WRAP omits the newline that Base64.DEFAULT appends. Example:
		// "abc" becomes "YWJj"; padding "=" becomes %3D.
		mApiAddress = URLEncoder.encode(Base64.encodeToString(api.getBytes(), Base64.NO_WRAP));
	}

	private String makeUpUrl() {
		String url = ORDER_URL_FORMAT;
		// The replacements run in the order TOKEN, CLIENT_ID, CLIENT_TYPE, LANG, SCHEME,
		// API_ADDRESS. String.replace swaps every occurrence, so text added by an earlier step is
		// searched again by the later ones.
		url = url.replace(HOOK_TOKEN, mToken).replace(HOOK_CLIENT_ID, mClientId).replace(HOOK_CLIENT_TYPE, String.valueOf(mClientType.intVal())).replace(HOOK_LANG, mLang).replace(HOOK_SCHEME, mScheme).replace(HOOK_API_ADDRESS, mApiAddress);
		return url;

	}

	@Override
	public void onBackPressed() {
		mIsClickBack = true;
		// When there is history, the page title decides: on the Order List page the activity
		// closes, and elsewhere the WebView steps back one page.
		if (mWebView.canGoBack()) {
			String title = mWebView.getTitle();
			if ("Order List".equals(title)) {
				super.onBackPressed();
			} else {
				mWebView.goBack();
			}
		} else {
			super.onBackPressed();
		}

	}

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_manager);
		mWebView = (WebView) findViewById(R.id.webview);
		WebViewClient client = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every URL without the marker is loaded in this same WebView and true is
				// returned, so links do not go to an outside browser.
				if (url.contains(RETURN_APP)) {
					finish();
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				// Checks the marker again for URLs recorded in history; finish only schedules
				// closing, so the base call still runs.
				if (url.contains(RETURN_APP)) {
					finish();
				}
				super.doUpdateVisitedHistory(view, url, isReload);
			}
		};

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);

				// Only a title that arrives right after a back press can close the screen; the
				// flag is cleared either way, so loading Order List without going back keeps the
				// screen open.
				if (mIsClickBack) {
					if ("Order List".equals(title)) {
						finish();
					}
				}
				mIsClickBack = false;
			}
		});
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setAllowFileAccess(false);
		settings.setAllowContentAccess(false);
		settings.setGeolocationEnabled(false);
		mWebView.removeJavascriptInterface("accessibility");
		mWebView.removeJavascriptInterface("accessibilityTraversal");
		mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		// The client is installed after the settings and before loadUrl, so the first navigation
		// already goes through it.
		mWebView.setWebViewClient(client);

		handleURL();
		String orderUrl = makeUpUrl();
		mWebView.loadUrl(orderUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after the base call and the field is then set to null, so later
		// code must not use mWebView.
		mWebView.destroy();
		mWebView = null;
	}
}
