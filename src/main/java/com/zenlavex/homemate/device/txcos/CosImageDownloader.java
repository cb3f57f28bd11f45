/*
 * Downloads an image from COS object storage after obtaining a temporary authorization, retries
 * failed downloads and reports the outcome. loadImage returns a file already fetched for the same
 * URL, or reuses a cached authorization that is not close to expiry, or asks the parent class for
 * a new one, after which onAuthResult starts the download. The parent reports back through
 * onDownloadSuccess and onDownloadError, and errors are retried after 2 seconds with the same
 * authorization. Results reach the DownloadCallback directly and the ImageLoadListener on the main
 * thread. The authorization cache is static, so all instances share it.
 */
package com.zenlavex.homemate.device.txcos;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.thirdplatform.QueryTxAuthResponse;

import java.io.File;

public class CosImageDownloader extends CosImageDownloader2 {
	/**
	 * Main-looper handler, used for ImageLoadListener callbacks and for delayed retries.
	 */
	private Handler handler;

	private String url; // 当前下载的url

	private DownloadCallback callback;
	private ImageLoadListener loadListener;
	private boolean cacheEnabled;// 本地是否缓存

	int retryCount = 0; // 重试次数

	/**
	 * Path of the last successful download. loadImage returns it at once for the same URL if the
	 * file exists and is not empty.
	 */
	String localPath;

	public CosImageDownloader(Context context) {
		super(context);
		handler = new Handler(Looper.getMainLooper());
	}

	public CosImageDownloader(Context context, String dataContent) {
		super(context);
		// taskId is handed back unchanged to the ImageLoadListener.
		this.taskId = dataContent;
		handler = new Handler(Looper.getMainLooper());
	}

	public void logMessage(String msg) {
		MyLogger.ylog().i(msg);
	}

	public void setCallback(DownloadCallback callback) {
		this.callback = callback;
	}

	public void setLoadListener(ImageLoadListener listener) {
		this.loadListener = listener;
	}

	public void download(String url, File cacheDir, boolean cacheEnabled) {
		this.url = url;
		saveThumbnail(cacheDir, cacheEnabled);

	}

	/**
	 * Downloads picUrl of the device (uid, deviceId) after getting a COS authorization for it;
	 * the same as loadImage.
	 */
	public void download(boolean cacheEnabled, String uid, String deviceId, String picUrl) {
		loadImage(cacheEnabled, uid, deviceId, picUrl);
	}

	/**
	 * The two middle arguments go only to requestAuthorization, so they are unused when a cached
	 * file or a cached authorization serves the request.
	 */
	public void loadImage(final boolean cacheEnabled, String secretId,
						  String secretKey, String picUrl) {
		// An empty URL returns with no callback at all.
		if (TextUtils.isEmpty(picUrl)) {
			return;
		}
		if (picUrl.equals(this.url)) {
			if (!TextUtils.isEmpty(localPath) ) {
				File file = new File(localPath);
				if (file.exists()&&file.length()>0){
					onDownloadSuccess(localPath);
					return;

				}
			}
		}
		this.url = picUrl;
		this.cacheEnabled=cacheEnabled;
		// reuse the cached authorization until a minute before it expires
		if (cachedSecurity != null
				&& System.currentTimeMillis() < cachedSecurity.getSystemCurrentTime() / 1000L + cachedSecurity.getExpiration() - 60 * 1000L) {
			startDownload(cacheEnabled, cachedSecurity);
		} else {
			requestAuthorization(secretId, secretKey);
		}
	}

	private void startDownload(boolean cacheEnabled, QueryTxAuthResponse.Security security) {
		// Fails at once, for example when an authorization reply succeeded but carried no security
		// data.
		if (security == null) {
			logMessage("未获取授权：" + retryCount + "，" + url);
			notifyFailure(null);
			return;
		}
		logMessage("开始下载图片：" + url);
		download(cacheEnabled, security.getAccessKeyId(),
				security.getAccessKeySecret(), security.getSecurityToken(),
				TextUtils.isEmpty(security.getRegion()) ? "ap-guangzhou" : security.getRegion(),
				security.getBucketName(),
				url,
				security.getSystemCurrentTime() / 1000L,
				security.getSystemCurrentTime() / 1000L + security.getExpiration(),
				security.getEndpoint());
		// Kept so that onDownloadError can retry with it. retryCount counts this start.
		cachedSecurity = security;
		retryCount++;
	}

	/**
	 * Static and shared by every instance. It is cleared after a successful download, so the next
	 * image requests a fresh authorization.
	 */
	static QueryTxAuthResponse.Security cachedSecurity;

	@Override
	public void onAuthResult(int result, String errorCode, QueryTxAuthResponse.Security security) {
		logMessage("获取图片授权：result -> "
				+ (result == 0 ? "成功" : result + " , errorCode -> " + errorCode));

		MyLogger.ylog().i("onRequestResult: " + result + " , " + errorCode + " , hasSecurity=" + (security != null));
		// Replaced even on a failed result, so a failed reply leaves nothing cached.
		cachedSecurity = security;
		switch (result) {
			case 0:
				if (TextUtils.isEmpty(url)) {
					logMessage("图片picUrl为空，不下载");
					break;
				}
				startDownload(cacheEnabled, security);
				break;
			default:
				notifyFailure(errorCode);
				break;


		}
	}

	public interface DownloadCallback {
		void onDownloadResult(int result, String errorCode, String url, String localPath);
	}

	public interface ImageLoadListener {
		void onImageLoaded(int resultCode, String taskId, String url, String localPath);
	}

	private Boolean downloading = false;

	@Override
	public void requestAuthorization(String secretId, String secretKey) {
		// Blocks a second authorization request while one is pending. The flag is cleared on
		// success, on a failed or empty authorization, or once retries are exhausted.
		if (downloading) {
			return;
		}
		downloading = true;
		super.requestAuthorization(secretId, secretKey);
	}

	@Override
	public void onResultAction(int resultCode) {
		MyLogger.ylog().i("onResultAction: " + resultCode);
	}

	@Override
	public void onDownloadSuccess(final String localPath) {
		downloading = false;
		logMessage("下载图片成功：" + localPath);
		MyLogger.ylog().i("c: " + localPath);
		// Clearing the shared authorization makes the next loadImage request a new one.
		cachedSecurity = null;
		retryCount = 0;
		this.localPath=localPath;
		if (callback != null) {
			callback.onDownloadResult(0, null, url, localPath);
		}
		// The listener is posted to the main thread, while the DownloadCallback above runs on
		// whichever thread reported success.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loadListener!=null){
					loadListener.onImageLoaded(0, taskId, url, localPath);
				}
			}
		});
	}


	@Override
	public void onDownloadError(final String errorCode) {
		MyLogger.ylog().i("onDownloadFail: " + errorCode);
		// Without authorization there is nothing to retry with, so the failure is reported at once.
		if (cachedSecurity == null) {
			notifyFailure(errorCode);
			return;
		}
		// retryCount counts starts. The first start makes it 1, retries follow starts 1 to 4, and
		// an error after the fifth start ends in notifyFailure.
		if (retryCount > 4) {
			logMessage("下载图片失败：" + errorCode + ",第" + retryCount + "次失败，不再重试");
			notifyFailure(errorCode);
			return;
		}
		logMessage("下载图片失败：" + errorCode + ",延时重新请求第" + retryCount + "次");
		// cachedSecurity is read when the 2000 ms delay ends, not when the retry is scheduled.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startDownload(cacheEnabled, cachedSecurity);
			}
		}, 2000);
	}

	/**
	 * Clears the pending flag and the retry count so the next request starts fresh. Result code 1
	 * with a null path marks failure for both listeners.
	 */
	private void notifyFailure(final String errorCode) {
		downloading = false;
		retryCount = 0;
		if (callback != null) {
			callback.onDownloadResult(1, errorCode, url, null);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loadListener != null) {
					loadListener.onImageLoaded(1, taskId, url, null);
				}
			}
		});
	}

	@Override
	public void onDownloadProgress(long progress, long total) {
		logMessage("下载图片进度：" + progress + "/" + total);
	}

	public String getUrl() {
		return url;
	}

	public Boolean isDownloading() {
		return downloading;
	}

	String taskId;

}
