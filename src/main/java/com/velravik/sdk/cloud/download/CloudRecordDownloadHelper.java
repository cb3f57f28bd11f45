package com.velravik.sdk.cloud.download;

import android.content.Context;
import com.velravik.sdk.platform.constant.cloud.CloudRecordStorageType;

public class CloudRecordDownloadHelper {
    private boolean notContinueFile;
    private Object onDownloadDatasListener;
    private OnDownloadErrorCallback onDownloadErrorCallback;
    public CloudRecordDownloadHelper() { }
    public CloudRecordDownloadHelper(Context p0, String p1, int p2, String p3, boolean p4, int p5, int p6, String p7, boolean p8) { }
    public CloudRecordDownloadHelper(Context p0, String p1, int p2, String p3, boolean p4, CloudRecordStorageType p5, int p6, String p7, boolean p8) { }
    public boolean isNotContinueFile() {
        return notContinueFile;
    }
    public void pause() {
    }
    public void reStartDownload() {
    }
    public void resume() {
    }
    public void setOnDownloadDatasListener(Object obj) {
        this.onDownloadDatasListener = obj;
    }
    public void setOnDownloadErrorCallback(OnDownloadErrorCallback onDownloadErrorCallback) {
        this.onDownloadErrorCallback = onDownloadErrorCallback;
    }
    public void startDownload() {
    }
    public void stopDownload() {
    }
    public static class OnDownloadDatasListener {
        public void onDownloadDatasCallback(String uuid, String devId, int timeStamp, int streamId, byte[] dataBytes, int size, boolean hasPicFlag, boolean isRawData) {
        }
    }
    public static class OnDownloadErrorCallback {
        public void onDownFileNull() {
        }
        public void onDownloadError(Exception e) {
        }
    }
}
