// Stand-in for the Realtek DFU SDK (rtk-dfu, not served): progress of a DFU run.
package com.realsil.sdk.dfu.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DfuProgressInfo implements Parcelable {

    public int state;
    public int totalFileCount;
    public int currentFileIndex;
    public int bytesSent;
    public int imageSize;

    public DfuProgressInfo() {
    }

    protected DfuProgressInfo(Parcel in) {
        state = in.readInt();
        totalFileCount = in.readInt();
        currentFileIndex = in.readInt();
        bytesSent = in.readInt();
        imageSize = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeInt(totalFileCount);
        dest.writeInt(currentFileIndex);
        dest.writeInt(bytesSent);
        dest.writeInt(imageSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DfuProgressInfo> CREATOR = new Creator<DfuProgressInfo>() {
        @Override
        public DfuProgressInfo createFromParcel(Parcel in) {
            return new DfuProgressInfo(in);
        }

        @Override
        public DfuProgressInfo[] newArray(int size) {
            return new DfuProgressInfo[size];
        }
    };

    /**
     * @return the share of the current image sent, 0 to 100
     */
    public int getProgress() {
        if (imageSize <= 0) {
            return 0;
        }
        return (int) Math.min(100L, bytesSent * 100L / imageSize);
    }

    /** Image being sent and whether its throughput is measured; not parcelled. */
    public int imageId;
    public int imageVersion;
    public boolean throughputEnabled;

    public int getTotalFileCount() {
        return totalFileCount;
    }

    public void setTotalFileCount(int totalFileCount) {
        this.totalFileCount = totalFileCount;
    }

    public void setBytesSent(int bytesSent) {
        this.bytesSent = bytesSent;
    }

    public int getCurrentFileIndex() {
        return currentFileIndex;
    }

    public void setCurrentFileIndex(int currentFileIndex) {
        this.currentFileIndex = currentFileIndex;
    }

    /** Starts the progress of one image: nothing of its imageSize bytes sent yet. */
    public void initialize(int imageId, int imageVersion, int imageSize, boolean throughputEnabled) {
        this.imageId = imageId;
        this.imageVersion = imageVersion;
        this.imageSize = imageSize;
        this.throughputEnabled = throughputEnabled;
        this.bytesSent = 0;
        this.headerBytes = 0;
    }

    /** Bytes of all images sent in this run, header bytes of the current image, and when it started. */
    public int totalBytesSent;
    public int headerBytes;
    public long startTime;
    public long endTime;

    public int getBytesSent() {
        return bytesSent;
    }

    public void addBytesSent(int count) {
        bytesSent += count;
    }

    public void addHeaderBytes(int count) {
        headerBytes += count;
    }

    public void setTotalBytesSent(int totalBytesSent) {
        this.totalBytesSent = totalBytesSent;
    }

    /** Bytes of the current image still to send. */
    public int getRemainingBytes() {
        return Math.max(imageSize - bytesSent, 0);
    }

    public boolean isFileSent() {
        return bytesSent >= imageSize;
    }

    public boolean isLastImage() {
        return currentFileIndex >= totalFileCount - 1;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        endTime = 0;
    }

    public void finish() {
        endTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "DfuProgressInfo{state=" + state + ", file " + (currentFileIndex + 1) + "/" + totalFileCount
                + ", imageId=" + imageId + ", sent " + bytesSent + "/" + imageSize + ", total=" + totalBytesSent + '}';
    }
}
