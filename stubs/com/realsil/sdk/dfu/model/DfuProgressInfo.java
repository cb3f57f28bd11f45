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
}
