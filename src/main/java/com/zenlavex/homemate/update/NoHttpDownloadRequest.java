/*
 * Starts the APK download for an UpdateInfo through a NoHttp download queue, saving it under
 * ZenlavexUpdateAgent's APK directory with a name built from the URL and version. The listener
 * given to setDownloadListener receives the queue's callbacks, so it has to be set before download
 * is called. Only one request is tracked at a time, and a repeat call while that request runs only
 * notifies the listener.
 */
package com.zenlavex.homemate.update;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

public class NoHttpDownloadRequest {

    private Context mContext;

    private ZenlavexDownloadListener mDownloadListener;

    private UpdateInfo mUpdateInfo;

    private DownloadRequest mDownloadRequest;

    private DownloadQueue downloadQueue;

    public NoHttpDownloadRequest(Context context) {
        mContext = context;
    }

    /**
     * 下载APK文件
     *
     * @param updateInfo
     */
    public synchronized void download(UpdateInfo updateInfo) {
        mUpdateInfo = updateInfo;
        // A started, unfinished request means a download is already in progress, so the listener's
        // onDownloading is raised instead of queuing a second copy.
        if (mDownloadRequest != null && mDownloadRequest.isStarted() && !mDownloadRequest.isFinished()) {
            if (mDownloadListener != null) {
                mDownloadListener.onDownloading();
            }
            MyLogger.commLog().i("download()-已经在下载");
            return;
        }
        // A request that was created but has not started also blocks a new one, this time without
        // any callback.
        if (mDownloadRequest != null && !mDownloadRequest.isFinished()) {
            return;
        }
        String downloadUrl = updateInfo.getUrl();
        long version = updateInfo.getVersion();
        String savePath = ZenlavexUpdateAgent.getApkDirectory();
        String apkFileName = ZenlavexUpdateAgent.buildApkFileName(downloadUrl, updateInfo.getVersion());
        MyLogger.kLog().i("Start to download apk.downloadUrl:" + downloadUrl
                + ",version:" + version
                + ",savePath:" + savePath
                + ",apkFileName:" + apkFileName);
        /**
         * url 下载链接。
         * fileFolder 保存文件夹地址。
         * fileName 保存文件的文件名，为null时会在返回的response中获取。
         * isRange 是否断点续传下载。
         * isDeleteOld 发现存在相同的文件时，是否删除。从头下载的时候有用，续传的时候最好不好删除旧文件。
         */
        mDownloadRequest = NoHttp.createDownloadRequest(downloadUrl, savePath, apkFileName, true, false);
        // Makes sure the queue exists before the request is added to it.
        getDownloadInstance();
        // Every APK download uses what 0, and the listener gets this value back in its callbacks.
        int whatVersion = 0;
        // what 区分请求。
        // request 请求对象。
        // listener 回调监听。
        downloadQueue.add(whatVersion, mDownloadRequest, mDownloadListener);
    }

    public DownloadQueue getDownloadInstance() {
        if (downloadQueue == null) {
            // 最多同时进行几个下载任务。
            downloadQueue = NoHttp.newDownloadQueue(3);
        }
        return downloadQueue;
    }

    public void setDownloadListener(ZenlavexDownloadListener downloadListener) {
        mDownloadListener = downloadListener;
    }
}
