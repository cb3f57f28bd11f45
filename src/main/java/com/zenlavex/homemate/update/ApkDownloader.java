/*
 * Runs one apk download at a time through a NoHttp download queue. download2 checks the current
 * request first. If it has started and not finished, the listener hears onAlreadyDownloading. If
 * there is none, or the last one finished, a new request is built from the UpdateInfo url and
 * version and queued. In any other state nothing happens. The file is saved in
 * ZenlavexUpdateAgent's apk directory under the name from buildApkFileName, so the agent can find
 * it again later. The queue is created on first use with a size argument of 3 and then reused.
 */
package com.zenlavex.homemate.update;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

public class ApkDownloader {
    private DownloadRequest downloadRequest;
    private DownloadQueue downloadQueue;
    private Context context;
    private ApkDownloadListener listener;
    private UpdateInfo updateInfo;

    public ApkDownloader(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two callers cannot both see no request and queue the same download
     * twice.
     */
    public synchronized void download2(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
        //判断是否在下载，否则开始下载
        if (downloadRequest != null && downloadRequest.isStarted()
                && !downloadRequest.isFinished()) {
            if (listener != null) {
                listener.onAlreadyDownloading();
            }
            MyLogger.commLog().i("download()-已经在下载");
        } else {
            if (downloadRequest == null || downloadRequest.isFinished()) {
                //下载地址
                String downloadUrl = updateInfo.getUrl();
                long version = updateInfo.getVersion();
                //保存本地路径
                String savePath = ZenlavexUpdateAgent.getApkDirectory();
                String apkFileName = ZenlavexUpdateAgent.buildApkFileName(downloadUrl, updateInfo.getVersion());
                MyLogger.kLog().i("Start to download apk.downloadUrl:" + downloadUrl
                        + ",version:" + version
                        + ",savePath:" + savePath
                        + ",apkFileName:" + apkFileName);

                downloadRequest = NoHttp.createDownloadRequest(downloadUrl, savePath, apkFileName, true, false);
                /*
                 * 添加到队列.
                 * what         区分下载.
                 * request      请求对象.
                 * downloadListener 下载监听.
                 */
                getDownloadQueue();
                // The listener is bound to the request here, so a later setListener call does not
                // reach a download that is already queued.
                downloadQueue.add(0, downloadRequest, listener);
            }
        }
    }

    public DownloadQueue getDownloadQueue() {
        if (downloadQueue == null) {
            downloadQueue = NoHttp.newDownloadQueue(3);
        }
        return downloadQueue;
    }

    public void setListener(ApkDownloadListener l) {
        listener = l;
    }


}
