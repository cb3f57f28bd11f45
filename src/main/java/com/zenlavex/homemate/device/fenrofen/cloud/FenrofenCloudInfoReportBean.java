/*
 * Carries a camera's device id and expiry time across Android parcels, with value equality on both
 * fields. writeToParcel and the Parcel constructor must keep the same order, id then time, or
 * reading mixes the values up.
 */
package com.zenlavex.homemate.device.fenrofen.cloud;

import android.os.Parcel;
import android.os.Parcelable;

public class FenrofenCloudInfoReportBean implements Parcelable {

    private String deviceId; //只存需要的meari摄像头的id
    private long expireTime; //只需要expireTime

    public FenrofenCloudInfoReportBean() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FenrofenCloudInfoReportBean that = (FenrofenCloudInfoReportBean) o;

        // Equal only when the time and the id both match; two null ids count as a match.
        if (expireTime != that.expireTime) return false;
        return deviceId != null ? deviceId.equals(that.deviceId) : that.deviceId == null;

    }

    @Override
    public int hashCode() {
        int result = deviceId != null ? deviceId.hashCode() : 0;
        // Folds the long's high and low halves together; for expireTime 2^32+1 the XOR gives 2^32,
        // which casts to 0, so only the id part times 31 remains.
        result = 31 * result + (int) (expireTime ^ (expireTime >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "FenrofenCloudInfoReportBean{" +
                "deviceId='" + deviceId + '\'' +
                ", expireTime=" + expireTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in the Parcel constructor below.
        dest.writeString(this.deviceId);
        dest.writeLong(this.expireTime);
    }

    public FenrofenCloudInfoReportBean(String deviceId, long expireTime) {
        this.deviceId = deviceId;
        this.expireTime = expireTime;
    }

    protected FenrofenCloudInfoReportBean(Parcel in) {
        this.deviceId = in.readString();
        this.expireTime = in.readLong();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild beans and arrays from a parcel.
     */
    public static final Creator<FenrofenCloudInfoReportBean> CREATOR = new Creator<FenrofenCloudInfoReportBean>() {
        @Override
        public FenrofenCloudInfoReportBean createFromParcel(Parcel source) {
            return new FenrofenCloudInfoReportBean(source);
        }

        @Override
        public FenrofenCloudInfoReportBean[] newArray(int size) {
            return new FenrofenCloudInfoReportBean[size];
        }
    };
}
