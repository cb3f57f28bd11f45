/*
 * Reacts to each stage of an app-update APK download. It logs every callback, keeps the two
 * DownloadCache flags (downloading and cached) in step, and drives one progress notification
 * through NotificationHelper. On start and progress it marks a download as in flight and repaints
 * the notification. On finish it stops UpdataService, checks the file's MD5 through
 * ZenlavexUpdateAgent, and then either installs the APK or deletes it and shows a failure
 * notification. Errors are mapped to a localized reason for the log and always end in the failure
 * notification.
 */
package com.zenlavex.homemate.update;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.DownloadCache;
import com.zenlavex.homemate.util.AppUtils;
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
 * App升级下载进度、状态监听
 */
public class AppDownloadListener implements ApkDownloadListener {

    /**
     * Application context, so the listener holds no Activity; every notification, string lookup
     * and preference write goes through it.
     */
    private Context appContext;

    public AppDownloadListener(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Clearing the cached flag before setting downloading means an interrupted download is not
     * later taken for a finished APK. The 0% notification is posted only for a fresh download
     * (beforeLength <= 0); a resumed one waits for onProgress to show its real percentage.
     */
    @Override
    public void onStart(int what, boolean isResume, long beforeLength, Headers headers, long allCount) {
        MyLogger.commLog().d("what:" + what + ",isResume:" + isResume + ",beforeLength:" + beforeLength
                + ",allCount:" + allCount + ",headers:" + headers);

        DownloadCache.setDownloadCached(appContext, false);
        DownloadCache.setDownloading(appContext, true);

        if (beforeLength <= 0) {
            NotificationHelper.showProgressNotification(appContext, 0, appContext.getString(R.string.zenlavex_update));
        }
    }

    /**
     * Every tick repaints the same notification id, so one entry updates in place. The downloading
     * flag is reasserted only below 100; at 100 it is left for onFinish.
     */
    @Override
    public void onProgress(int what, int progress, long fileCount, long speed) {
        MyLogger.commLog().d("what:" + what + ",progress:" + progress + "%,fileCount:" + fileCount);
        NotificationHelper.showProgressNotification(appContext, progress, appContext.getString(R.string.zenlavex_update));
        if (progress < 100) {
            DownloadCache.setDownloading(appContext, true);
        }
    }

    /**
     * A null path leaves the flags and the notification untouched. Otherwise the progress
     * notification is cancelled and the service stopped before verification, so both happen
     * whether or not the MD5 matches.
     */
    @Override
    public void onFinish(int what, String filePath) {
        MyLogger.commLog().i("Download app finish." + "what:" + what + ",filePath:" + filePath);
        if (filePath != null) {
            NotificationHelper.cancelNotification(appContext);
            final Intent intent = new Intent(appContext, UpdataService.class);
            appContext.stopService(intent);
            final File apkFile = new File(filePath);

            if (ZenlavexUpdateAgent.getInstance(appContext).verifyApkMd5(apkFile)) {
                MyLogger.kLog().d("Start to install apk." + "file:" + apkFile + ",fileLen:" + apkFile.length());
                // If the agent reports that the APK can be installed directly, it is installed;
                // otherwise the agent's install activity is launched for the same file. Either way
                // the flags then record a cached APK that is no longer downloading.
                if (ZenlavexUpdateAgent.getInstance(appContext).canInstallApk(appContext)) {
                    ZenlavexUpdateAgent.getInstance(appContext).installApk(appContext, apkFile);
                } else {
                    ZenlavexUpdateAgent.getInstance(appContext).launchInstallActivity(appContext, apkFile);
                }
                DownloadCache.setDownloadCached(appContext, true);
                DownloadCache.setDownloading(appContext, false);
            } else {
                // On an MD5 mismatch, older APKs for the current version code are removed through
                // the agent. The bad file is then deleted, with any exception only logged, and the
                // failure notification replaces the progress one under the same id.
                MyLogger.kLog().w("Md5不匹配，通知栏提示升级失败");
                ZenlavexUpdateAgent.deleteOldApk(ViHomeApplication.getContext(), AppUtils.getVersionCode(ViHomeApplication.getContext()));
                try {
                    apkFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
                NotificationHelper.showFinishNotification(appContext, appContext.getString(R.string.zenlavex_update_fail));
            }
        }
    }

    /**
     * The exception type picks the description that is formatted into the download_error template;
     * for example, a TimeoutError fills it with download_error_timeout, and unlisted types fall to
     * download_error_un. The message is only logged. Any failure while building it is caught, so
     * the failure notification below is always shown.
     */
    @Override
    public void onDownloadError(int what, Exception exception) {
        try {
            String reason = appContext.getString(R.string.download_error);
            String describe;
            if (exception instanceof ServerError) {
                describe = appContext.getString(R.string.download_error_server);
            } else if (exception instanceof NetworkError) {
                describe = appContext.getString(R.string.download_error_network);
            } else if (exception instanceof StorageReadWriteError) {
                describe = appContext.getString(R.string.download_error_storage);
            } else if (exception instanceof StorageSpaceNotEnoughError) {
                describe = appContext.getString(R.string.download_error_space);
            } else if (exception instanceof TimeoutError) {
                describe = appContext.getString(R.string.download_error_timeout);
            } else if (exception instanceof UnKnownHostError) {
                describe = appContext.getString(R.string.download_error_un_know_host);
            } else if (exception instanceof URLError) {
                describe = appContext.getString(R.string.download_error_url);
            } else if (exception instanceof NotFoundCacheError) {
                describe = appContext.getString(R.string.download_error_argument);
            } else {
                describe = appContext.getString(R.string.download_error_un);
            }
            String message = String.format(Locale.getDefault(), reason, describe);
            MyLogger.commLog().e("what:" + what + ",message:" + message);
            MyLogger.kLog().e(exception);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        // 提示升级失败
        NotificationHelper.showFinishNotification(appContext, appContext.getString(R.string.zenlavex_update_fail));
    }

    /**
     * Cancellation is only logged; the flags and the notification are left as they are.
     */
    @Override
    public void onCancel(int what) {
        MyLogger.commLog().e("what:" + what);
    }

    /**
     * A request made while a download is running only produces this toast.
     */
    @Override
    public void onAlreadyDownloading() {
        ToastUtil.showMessage(appContext.getString(R.string.zenlavex_update_downloading));
    }
}
