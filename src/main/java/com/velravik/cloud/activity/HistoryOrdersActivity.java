/*
 * Shows order history in a WebView. startActivity packs a HistoryOrdersRequest and a URL into the
 * Intent. onCreate builds the views, then initData reads both back, turns the request into JSON
 * with Gson, and POSTs it to the URL as UTF-8 bytes. The WebView client shows the progress bar
 * while a page loads, hides it when the page finishes, and cancels loading on any SSL error.
 * Tapping the left image or the right text of the title bar closes the screen.
 */
package com.velravik.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.pay.braintree.HistoryOrdersRequest;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.ui.widget.ProgressBarDeterminate;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.apache.http.util.EncodingUtils;

/**
 * 历史订单activity
 */
public class HistoryOrdersActivity extends BaseActivity {
	private VelravikCloudTitleBar mTitle;
	private WebView mWebView;
	private ProgressBarDeterminate mProgress;
	private String mUrl;
	private HistoryOrdersRequest mRequest;

	private void initData() {
		// Both extras are written by startActivity under these keys; renaming a key on only one
		// side leaves the field null.
		mRequest = (HistoryOrdersRequest) getIntent().getSerializableExtra("order_list_param");
		mUrl = getIntent().getStringExtra("url");

		// With no request nothing is loaded and the page stays blank; mWebView must already exist
		// here, which is why initView runs before initData.
		if (mRequest != null)
			mWebView.postUrl(mUrl, EncodingUtils.getBytes(obj2Json(mRequest), "utf-8"));
	}

	private void initView() {
		mTitle = (VelravikCloudTitleBar) findViewById(R.id.title);
		mTitle.setOnTitleViewClickListener(new VelravikCloudTitleBar.OnTitleViewClickListener() {
			@Override
			public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView clickTarget) {
				if (clickTarget == VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW
						|| clickTarget == VelravikCloudTitleBar.TitleBarView.RIGHT_TEXT_VIEW) {
					finish();
				}
			}
		});

		mProgress = (ProgressBarDeterminate) findViewById(R.id.progress);
		mWebView = (WebView) findViewById(R.id.webview);

		initWebView();
	}

	private void initWebView() {
		WebSettings settings = mWebView.getSettings();
		// JavaScript is on for the loaded page, while file access and the three named built-in
		// bridge objects are turned off below.
		settings.setJavaScriptEnabled(true);
		// 禁用缓存
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 设置HTTPS页面不允许加载不安全的HTTP内容
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		settings.setAllowFileAccess(false);

		// 删除内置隐藏接口
		mWebView.removeJavascriptInterface("accessibility");
		mWebView.removeJavascriptInterface("accessibilityTraversal");
		mWebView.removeJavascriptInterface("searchBoxJavaBridge_");

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				mProgress.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 返回false，本次请求不劫持，
				// 返回true，本次请求结束，需自行处理，否则无法进行之后的加载
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// SSL错误时取消加载
				handler.cancel();
			}
		});
	}

	/**
	 * Object转Json
	 * 
	 * @param obj
	 * @return
	 */
	private String obj2Json(Object obj) {
		GsonBuilder builder = new GsonBuilder();
		// 禁用HTML转义
		builder.disableHtmlEscaping();
		Gson gson = builder.create();
		return gson.toJson(obj);
	}

	public static void startActivity(Context context, HistoryOrdersRequest request, String url) {
		Intent intent = new Intent(context, HistoryOrdersActivity.class);
		// The request travels as a Serializable extra, and initData casts it back to
		// HistoryOrdersRequest.
		intent.putExtra("order_list_param", request);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@NonNull Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first because initView looks up the title, progress and webview
		// ids in it.
		setContentView(R.layout.velravik_cloud_activity_history_order);

		initView();
		initData();
	}

}
