// Stand-in for the Realtek DFU SDK (rtk-dfu, not served): transfer speed of a DFU run.
package com.realsil.sdk.dfu.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcels startTime, bytes and speed in that order; nothing here computes the speed.
 */
public class Throughput implements Parcelable {

    public long startTime;
    public long bytes;
    public int speed;

    public Throughput() {
    }

    protected Throughput(Parcel in) {
        startTime = in.readLong();
        bytes = in.readLong();
        speed = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTime);
        dest.writeLong(bytes);
        dest.writeInt(speed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Throughput> CREATOR = new Creator<Throughput>() {
        @Override
        public Throughput createFromParcel(Parcel in) {
            return new Throughput(in);
        }

        @Override
        public Throughput[] newArray(int size) {
            return new Throughput[size];
        }
    };
}
