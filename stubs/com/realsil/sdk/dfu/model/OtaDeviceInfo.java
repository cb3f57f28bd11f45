// Stand-in for the Realtek DFU SDK (rtk-dfu, not served): what the device reported about itself before the DFU.
package com.realsil.sdk.dfu.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OtaDeviceInfo implements Parcelable {

    public int icType;
    public int protocolType;
    public String address;
    public int batteryLevel;

    /** OTA mode the info was read in; not parcelled. */
    public int otaMode;
    /** The device's Bluetooth address as advertised (6 bytes); not parcelled. */
    public byte[] deviceMac;
    /** Id of the image the device runs without a temp bank (dual-bank OTA); not parcelled. */
    public int noTempImageId;

    public OtaDeviceInfo() {
    }

    public OtaDeviceInfo(int protocolType) {
        this.protocolType = protocolType;
    }

    public OtaDeviceInfo(int otaMode, int protocolType) {
        this.otaMode = otaMode;
        this.protocolType = protocolType;
    }

    protected OtaDeviceInfo(Parcel in) {
        icType = in.readInt();
        protocolType = in.readInt();
        address = in.readString();
        batteryLevel = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(icType);
        dest.writeInt(protocolType);
        dest.writeString(address);
        dest.writeInt(batteryLevel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OtaDeviceInfo> CREATOR = new Creator<OtaDeviceInfo>() {
        @Override
        public OtaDeviceInfo createFromParcel(Parcel in) {
            return new OtaDeviceInfo(in);
        }

        @Override
        public OtaDeviceInfo[] newArray(int size) {
            return new OtaDeviceInfo[size];
        }
    };

    public int getProtocolType() {
        return protocolType;
    }

    public int getIcType() {
        return icType;
    }

    public String getAddress() {
        return address;
    }

    public byte[] getDeviceMac() {
        return deviceMac;
    }

    public int getNoTempImageId() {
        return noTempImageId;
    }
}
