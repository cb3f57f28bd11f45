/*
 * Runnable posted after a failed download; it restarts the download with the credentials stored on
 * that downloader.
 */
package com.zenlavex.homemate.device.smartlock;

/**
 * 下载失败后，使用已获取的授权重新下载图片
 */
class RetryDownloadTask implements Runnable {

    private final ImageDownloader2 downloader;

    RetryDownloadTask(ImageDownloader2 imageDownloader) {
        downloader = imageDownloader;
    }

    @Override
    public void run() {
        // Reads security when it runs, so if a success cleared it meanwhile, startImageDownload
        // returns without downloading.
        ImageDownloader2.retryDownloadWith(downloader, downloader.security);
    }

}
