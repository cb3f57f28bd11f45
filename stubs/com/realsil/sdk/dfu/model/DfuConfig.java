// Stand-in for the Realtek DFU SDK (rtk-dfu, not served): what one DFU run uses: the image file and the checks.
package com.realsil.sdk.dfu.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DfuConfig implements Parcelable {

    public String address;
    public String filePath;
    public int fileLocation;
    public int icType;
    public boolean versionCheckEnabled;
    public int connectRetryCount;

    public DfuConfig() {
    }

    protected DfuConfig(Parcel in) {
        address = in.readString();
        filePath = in.readString();
        fileLocation = in.readInt();
        icType = in.readInt();
        versionCheckEnabled = in.readByte() != 0;
        connectRetryCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(filePath);
        dest.writeInt(fileLocation);
        dest.writeInt(icType);
        dest.writeByte((byte) (versionCheckEnabled ? 1 : 0));
        dest.writeInt(connectRetryCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DfuConfig> CREATOR = new Creator<DfuConfig>() {
        @Override
        public DfuConfig createFromParcel(Parcel in) {
            return new DfuConfig(in);
        }

        @Override
        public DfuConfig[] newArray(int size) {
            return new DfuConfig[size];
        }
    };

    /** OTA work mode (OtaModeInfo.getWorkmode()); not parcelled. */
    public int otaWorkMode;

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setOtaWorkMode(int otaWorkMode) {
        this.otaWorkMode = otaWorkMode;
    }

    public int getOtaWorkMode() {
        return otaWorkMode;
    }

    /** The device's protocol type, as OtaDeviceInfo.getProtocolType() reports it; not parcelled. */
    public int protocolType;

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public int getProtocolType() {
        return protocolType;
    }
}
