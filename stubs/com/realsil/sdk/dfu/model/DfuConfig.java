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

    /** Manufacturer id under which the device advertises its address (scan record); not parcelled. */
    public int manufacturerId = 0x005D;
    public String filePrefix;
    public String fileSuffix = "bin";
    /** Which images of a pack to take (bit per image; -1 all); not parcelled. */
    public int fileIndicator = -1;
    public boolean icCheckEnabled = true;
    public boolean sectionSizeCheckEnabled = true;
    public boolean throughputEnabled;

    public int getManufacturerId() {
        return manufacturerId;
    }

    public String getFilePrefix() {
        return filePrefix;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public int getFileIndicator() {
        return fileIndicator;
    }

    public boolean isIcCheckEnabled() {
        return icCheckEnabled;
    }

    public boolean isSectionSizeCheckEnabled() {
        return sectionSizeCheckEnabled;
    }

    public boolean isVersionCheckEnabled() {
        return versionCheckEnabled;
    }

    public boolean isThroughputEnabled() {
        return throughputEnabled;
    }

    /** Time allowed for connecting to the device, in the transport's unit; not parcelled. */
    public int connectTimeout = 130;

    public int getFileLocation() {
        return fileLocation;
    }

    public int getIcType() {
        return icType;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getConnectRetryCount() {
        return connectRetryCount;
    }
}
