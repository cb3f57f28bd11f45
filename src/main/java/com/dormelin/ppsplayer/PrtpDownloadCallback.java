package com.dormelin.ppsplayer;

/**
 * @Description: 设备文件下载回调
 */
public interface PrtpDownloadCallback {

    /**
     * @param progress 0 - 100
     */
    void onProgress(int progress);

    /**
     * @param path 保存的文件
     */
    void onSuccess(String path);

    void onFailed(int errorCode, String errorMsg);

}
