/*
 * Handles the callbacks of an app APK download. It shows a toast when a download is already
 * running, drives the progress notification, and on finish checks the APK's MD5 before installing
 * it. It keeps the downloading and finish flags in AppDownloadCache, which
 * DownloadUtil.isDownloading reads, in step with the download.
 */
package com.zenlavex.homemate.update;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.AppDownloadCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.ToastUtil;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.NotFoundCacheError;
import com.yanzhenjie.nohttp.error.ServerError;
import com.yanzhenjie.nohttp.error.StorageReadWriteError;
import com.yanzhenjie.nohttp.error.StorageSpaceNotEnoughError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;

import java.io.File;
import java.util.Locale;

/**
 * 自定义通知下载完成或者下载失败提示
 */
public class ZenlavexSonDownloadListener implements ZenlavexDownloadListener {

    private Context mContext;


    public ZenlavexSonDownloadListener(Context context) {
        // The application context is kept so this listener does not hold an activity alive for the
        // whole download.
        mContext = context.getApplicationContext();
    }

    @Override
    public void onDownloading() {
        // Called by NoHttpDownloadRequest when a download is already running; it only shows a
        // toast.
        ToastUtil.showToast(R.string.zenlavex_update_downloading);
    }

    /**
     * Start download.
     *
     * @param what        what.
     * @param resume      Whether to continue the transmission from the breakpoint.
     * @param range       Breakpoint download the place.
     * @param responseHeaders   Response header.
     * @param allCount    This download task a total of number of bytes.
     */
    @Override
    public void onStart(int what, boolean resume, long range, Headers responseHeaders, long allCount) {
        MyLogger.commLog().d("what:" + what
                + ",isResume:" + resume
                + ",beforeLength:" + range + ",allCount:"
                + allCount + ",headers:" + responseHeaders);
        // A new start marks the download as running and not finished, the pair that
        // DownloadUtil.isDownloading tests.
        AppDownloadCache.saveFinish(mContext, false);
        AppDownloadCache.setIsDownloading(mContext, true);
        // 从头开始下载时显示初始进度的通知
        if(range <= 0){
            // Only a fresh download, with no bytes already on disk, resets the notification to 0;
            // a resumed one waits for onProgress.
            UpdateNotificationUtils.showNotification(mContext, 0, mContext.getString(R.string.zenlavex_update));
        }

    }

    /**
     * 处理下载错误信息。
     */
    @Override
    public void onDownloadError(int what, Exception exception) {
        /**
         * 处理错误信息。
         */
        try {
            String message = mContext.getString(R.string.download_error);
            String excMsg;
            // The first matching error type picks the detail text, which is formatted into
            // download_error and only logged.
            if (exception instanceof ServerError) {
                excMsg = mContext.getString(R.string.download_error_server);
            } else if (exception instanceof NetworkError) {
                excMsg = mContext.getString(R.string.download_error_network);
            } else if (exception instanceof StorageReadWriteError) {
                excMsg = mContext.getString(R.string.download_error_storage);
            } else if (exception instanceof StorageSpaceNotEnoughError) {
                excMsg = mContext.getString(R.string.download_error_space);
            } else if (exception instanceof TimeoutError) {
                excMsg = mContext.getString(R.string.download_error_timeout);
            } else if (exception instanceof UnKnownHostError) {
                excMsg = mContext.getString(R.string.download_error_un_know_host);
            } else if (exception instanceof URLError) {
                excMsg = mContext.getString(R.string.download_error_url);
            } else if (exception instanceof NotFoundCacheError) {
                excMsg = mContext.getString(R.string.download_error_argument);
            } else {
                excMsg = mContext.getString(R.string.download_error_un);
            }
            message = String.format(Locale.getDefault(), message, excMsg);
            MyLogger.commLog().e("what:" + what + ",message:" + message);
            MyLogger.kLog().e(exception);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        // Runs outside the try, so the failure notification appears even if building the log
        // message threw.
        UpdateNotificationUtils.showNotification(mContext, mContext.getString(R.string.zenlavex_update_fail));
    }



    /**
     * Progress notice.
     *
     * @param what    what.
     * @param progress      progress.
     * @param downCount total byte.
     * @param speed  每秒多少字节
     */
    @Override
    public void onProgress(int what, int progress, long downCount, long speed) {
        MyLogger.commLog().d("what:" + what + ",progress:" + progress + "%,fileCount:" + downCount);
        // Each progress callback redraws the notification with the current percentage.
        UpdateNotificationUtils.showNotification(mContext, progress, mContext.getString(R.string.zenlavex_update));
        // At 100 the flag is left alone; onFinish clears it after a good MD5 check.
        if(progress < 100){
            //下载中
            AppDownloadCache.setIsDownloading(mContext, true);
        }
    }

    /**
     * Download succeeded.
     *
     * @param what     what.
     * @param filePath save path.
     */
    @Override
    public void onFinish(int what, String filePath) {
        MyLogger.commLog().i("Download app finish.what:" + what + ",filePath:" + filePath);
        // A null path does nothing and leaves the notification and flags as they are.
        if (filePath != null) {
            // The progress notification and UpdataService are stopped before the file is checked.
            UpdateNotificationUtils.cancelNotification(mContext);
            Intent intent = new Intent(mContext, UpdataService.class);
            mContext.stopService(intent);
            File file = new File(filePath);
            if (ZenlavexUpdateAgent.getInstance(mContext).verifyApkMd5(file)) {
                MyLogger.kLog().d("Start to install apk.file:" + file + ",fileLen:" + file.length());
                // Installs directly when canInstallApk allows it; otherwise opens the install
                // screen with the file.
                if(ZenlavexUpdateAgent.getInstance(mContext).canInstallApk(mContext)){
                    ZenlavexUpdateAgent.getInstance(mContext).installApk(mContext, file);
                }else {
                    ZenlavexUpdateAgent.getInstance(mContext).launchInstallActivity(mContext, file);
                }
                // The finish and downloading flags are updated only on this branch; a failed check
                // keeps the values set during the download.
                AppDownloadCache.saveFinish(mContext, true);
                AppDownloadCache.setIsDownloading(mContext, false);
            } else {
                MyLogger.kLog().w("Md5不匹配，通知栏提示升级失败");
                // On a mismatch, APKs for the current version code are removed through
                // deleteOldApk, and then the downloaded file itself is deleted.
                ZenlavexUpdateAgent.deleteOldApk(ViHomeApplication.getContext(), AppTool.getAppVersionCode(ViHomeApplication.getContext()));
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
                UpdateNotificationUtils.showNotification(mContext, mContext.getString(R.string.zenlavex_update_fail));
            }
        }
    }


    /**
     * user cancel download.
     *
     * @param what what.
     */
    @Override
    public void onCancel(int what) {
        // Cancelling only logs; the cache flags are not touched.
        MyLogger.commLog().e("what:" + what);
    }
}
