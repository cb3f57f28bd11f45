/*
 * Holds the settings of a cloud record download. The three constructors with arguments accept a
 * context and further values but keep none of them, and only the two listener setters store
 * anything. The start, pause, resume, restart and stop calls have empty bodies, and the nested
 * OnDownloadDatasListener and OnDownloadErrorCallback classes hold empty hook methods that a
 * subclass can override.
 */
package com.velravik.sdk.cloud.download;

import android.content.Context;
import com.velravik.sdk.platform.constant.cloud.CloudRecordStorageType;
import com.velravik.sdk.platform.entity.cloud.SignInfo;

public class CloudRecordDownloadHelper {
    private boolean notContinueFile;
    /**
     * Typed as Object, so setOnDownloadDatasListener accepts any value, not only an
     * OnDownloadDatasListener.
     */
    private Object onDownloadDatasListener;
    private OnDownloadErrorCallback onDownloadErrorCallback;
    public CloudRecordDownloadHelper() { }
    public CloudRecordDownloadHelper(Context p0, String p1, int p2, String p3, boolean p4, int p5, int p6, String p7, boolean p8) { }
    public CloudRecordDownloadHelper(Context p0, String p1, int p2, String p3, boolean p4, CloudRecordStorageType p5, int p6, String p7, boolean p8) { }
    /** A record file of the device p1: size p2, session uuid p3, from byte p6 of the record starting at p7, channel p9, type p10, signed path p12. */
    public CloudRecordDownloadHelper(Context p0, String p1, int p2, String p3, boolean p4, CloudRecordStorageType p5, int p6, long p7, boolean p8, int p9, int p10, SignInfo p11, String p12) { }
    /**
     * No method in this class assigns notContinueFile, so this returns false.
     */
    public boolean isNotContinueFile() {
        return notContinueFile;
    }
    public void pause() {
    }
    public void reStartDownload() {
    }
    public void resume() {
    }
    public void setOnDownloadDatasListener(Object onDownloadDatasListener) {
        this.onDownloadDatasListener = onDownloadDatasListener;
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
