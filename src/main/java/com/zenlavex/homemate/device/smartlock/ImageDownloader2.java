/*
 * Downloads a lock photo from cloud object storage once an authorization result arrives, and shows
 * it in the owning LockMediaPlayActivity. onAuthResult checks the result code and the activity's
 * picture URL, then startImageDownload hands the credentials to the inherited download call.
 * Download callbacks either show the file on the main thread or schedule a RetryDownloadTask,
 * which re-enters startImageDownload with the stored security. security and retryCount are shared
 * by these paths and are cleared on success or on the final failure.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ImageUtils;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.txcos.CosImageDownloader2;
import com.zenlavex.homemate.model.thirdplatform.QueryTxAuthResponse;

import java.io.File;

/**
 * 图片下载辅助类
 */
class ImageDownloader2 extends CosImageDownloader2 {
    /**
     * Counts download attempts since the last reset; each startImageDownload adds one, and success
     * or giving up sets it back to 0.
     */
    int retryCount = 0;
    /**
     * Credentials of the latest attempt, kept so a retry can reuse them; null means no retry is
     * pending or allowed.
     */
    QueryTxAuthResponse.Security security;
    final LockMediaPlayActivity activity;

    ImageDownloader2(LockMediaPlayActivity context, Context applicationContext) {
        super(applicationContext);
        activity = context;
    }

    @Override
    public void onAuthResult(int resultCode, String msg, QueryTxAuthResponse.Security security) {
        LockMediaPlayActivity.showLog(activity, "获取图片授权：result -> " + (resultCode == 0 ? "成功" : resultCode + " , errorCode -> " + msg));
        MyLogger.ylog().i("onRequestResult: " + resultCode + " , " + msg + " , " + (security == null ? "null" : "***"));
        // A nonzero code means authorization failed, so nothing is downloaded.
        if (resultCode != 0) {
            return;
        }
        String photoPath = LockMediaPlayActivity.getPicUrl(activity);
        if (TextUtils.isEmpty(photoPath)) {
            LockMediaPlayActivity.showLog(activity, "图片picUrl为空，不下载");
            return;
        }

        startImageDownload(security);
    }

    private void startImageDownload(QueryTxAuthResponse.Security security) {
        if (security == null) {
            return;
        }

        LockMediaPlayActivity.showLog(activity, "开始下载图片：");

        String secretId = security.getAccessKeyId();
        String secretKey = security.getAccessKeySecret();
        String token = security.getSecurityToken();
        // An empty region falls back to ap-guangzhou; bucket and endpoint are passed through as
        // given.
        String region = TextUtils.isEmpty(security.getRegion()) ? "ap-guangzhou" : security.getRegion();
        String bucketName = security.getBucketName();
        String endpoint = security.getEndpoint();
        String picPath = LockMediaPlayActivity.getPicUrl(activity);

        // 毫秒换算成秒
        long startTime = security.getSystemCurrentTime() / 1000;
        long currentTime = security.getSystemCurrentTime() / 1000;
        // The validity window starts at the server time and ends expiration later, e.g.
        // 1700000000000 ms gives a start of 1700000000 s, and an expiration of 1800 gives an end
        // of 1700001800.
        download(false, secretId, secretKey, token, region, bucketName, picPath, startTime, currentTime + security.getExpiration(), endpoint);

        // Stored after the download starts so onDownloadError can retry with the same credentials.
        this.security = security;
        retryCount++;
    }

    @Override
    public void onResultAction(int resultCode) {
        MyLogger.ylog().i("onResultAction: " + resultCode);
    }

    @Override
    public void onDownloadError(String e) {
        MyLogger.ylog().i("onDownloadFail: " + e);

        // No stored credentials means the download already ended or was not started here, so there
        // is no retry.
        if (security == null)
            return;

        // The count is raised before a failure is reported, so failures at counts 1 to 4 retry and
        // the failure at count 5 stops, giving at most five attempts.
        if (retryCount > 4) {
            LockMediaPlayActivity.showLog(activity, "下载图片失败：" + e + ",第" + retryCount + "次失败，不再重试");
            security = null;
            retryCount = 0;
            return;
        } else {
            LockMediaPlayActivity.showLog(activity, "下载图片失败：" + e + ",延时重新请求第" + retryCount + "次");
        }

        // 3s 后重试
        activity.getWindow().getDecorView().postDelayed(new RetryDownloadTask(this), 3000);

    }

    @Override
    public void onDownloadProgress(long progress, long total) {
        LockMediaPlayActivity.showLog(activity, "下载图片进度：" + progress + "/" + total);
    }

    @Override
    public void onDownloadSuccess(String filePath) {
        LockMediaPlayActivity.showLog(activity, "下载图片成功：" + filePath);
        MyLogger.ylog().i("onDownloadSuccess: " + filePath);
        // Clearing security makes any later error callback skip the retry.
        security = null;
        retryCount = 0;

        LockMediaPlayActivity.setPhotoPath(activity, filePath);
        // 在主线程显示图片
        activity.runOnUiThread(() -> showCachedImage(filePath));
    }

    /**
     * Decodes the saved file into a bitmap and shows it in the activity's cache image view, so it
     * has to run on the main thread.
     */
    private void showCachedImage(String filePath) {
        activity.ivImageCache.setVisibility(View.VISIBLE);
        File file = new File(filePath);
        Bitmap bitmap = ImageUtils.getBitmap(file);
        activity.ivImageCache.setImageBitmap(bitmap);
    }

    /**
     * Package-level entry point that lets RetryDownloadTask reach the private startImageDownload.
     */
    static void retryDownloadWith(ImageDownloader2 downloader, QueryTxAuthResponse.Security security) {
        downloader.startImageDownload(security);
    }
}
