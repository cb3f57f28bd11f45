package com.velravik.sdk.cloud.download;

public class CloudRecordDownloadHelper {
    private boolean notContinueFile;
    private Object onDownloadDatasListener;
    private OnDownloadErrorCallback onDownloadErrorCallback;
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
