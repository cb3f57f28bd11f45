/*
 * Holds the values for one cloud download as plain mutable fields: a URL string, an int offset,
 * and a long total size and total time. Until the setters run, the URL is null and the numbers are
 * zero, and no setter checks its value.
 */
package com.velravik.sdk.cloud.entity;

public class CloudDownloadInfo {
    private String mDownLoadUrl;
    private int mOffset;
    private long mTotalSize;
    private long mTotalTime;

    public String getDownLoadUrl() {
        return this.mDownLoadUrl;
    }

    public int getOffset() {
        return this.mOffset;
    }

    public long getTotalSize() {
        return this.mTotalSize;
    }

    public long getTotalTime() {
        return this.mTotalTime;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.mDownLoadUrl = downLoadUrl;
    }

    public void setOffset(int offset) {
        this.mOffset = offset;
    }

    public void setTotalSize(long totalSize) {
        this.mTotalSize = totalSize;
    }

    public void setTotalTime(long totalTime) {
        this.mTotalTime = totalTime;
    }
}
