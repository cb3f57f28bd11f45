// Stand-in for the vendor Matter module's CHIPDeviceInfo (com.zenlavex.matter, not served): the scanned setup code handed to the pairing screens.
package com.zenlavex.matter.setuppayloadscanner;

import android.os.Parcel;
import android.os.Parcelable;

import matter.onboardingpayload.OnboardingPayload;

public class CHIPDeviceInfo implements Parcelable {
    public static final Companion Companion = new Companion();

    private final int version;
    private final int vendorId;
    private final int productId;
    private final int discriminator;
    private final long setupPinCode;
    private final int commissioningFlow;
    private final int discoveryCapabilities;
    private final boolean isShortDiscriminator;
    private final String serialNumber;
    private final String ipAddress;

    public CHIPDeviceInfo(int version, int vendorId, int productId, int discriminator, long setupPinCode,
                          int commissioningFlow, int discoveryCapabilities, boolean isShortDiscriminator,
                          String serialNumber, String ipAddress) {
        this.version = version;
        this.vendorId = vendorId;
        this.productId = productId;
        this.discriminator = discriminator;
        this.setupPinCode = setupPinCode;
        this.commissioningFlow = commissioningFlow;
        this.discoveryCapabilities = discoveryCapabilities;
        this.isShortDiscriminator = isShortDiscriminator;
        this.serialNumber = serialNumber;
        this.ipAddress = ipAddress;
    }

    public static final class Companion {
        private Companion() {
        }

        public CHIPDeviceInfo fromSetupPayload(OnboardingPayload payload) {
            return new CHIPDeviceInfo(payload.getVersion(), payload.getVendorId(), payload.getProductId(),
                    payload.getDiscriminator(), payload.getSetupPinCode(), payload.getCommissioningFlow(),
                    payload.getDiscoveryCapabilities(), payload.getHasShortDiscriminator(),
                    payload.getSerialNumber(), null);
        }
    }

    public int getVersion() {
        return version;
    }

    public int getVendorId() {
        return vendorId;
    }

    public int getProductId() {
        return productId;
    }

    public int getDiscriminator() {
        return discriminator;
    }

    public long getSetupPinCode() {
        return setupPinCode;
    }

    public int getCommissioningFlow() {
        return commissioningFlow;
    }

    public int getDiscoveryCapabilities() {
        return discoveryCapabilities;
    }

    public boolean isShortDiscriminator() {
        return isShortDiscriminator;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /** Set only for a device found on the network; null for a scanned code. */
    public String getIpAddress() {
        return ipAddress;
    }

    protected CHIPDeviceInfo(Parcel in) {
        version = in.readInt();
        vendorId = in.readInt();
        productId = in.readInt();
        discriminator = in.readInt();
        setupPinCode = in.readLong();
        commissioningFlow = in.readInt();
        discoveryCapabilities = in.readInt();
        isShortDiscriminator = in.readInt() != 0;
        serialNumber = in.readString();
        ipAddress = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeInt(vendorId);
        dest.writeInt(productId);
        dest.writeInt(discriminator);
        dest.writeLong(setupPinCode);
        dest.writeInt(commissioningFlow);
        dest.writeInt(discoveryCapabilities);
        dest.writeInt(isShortDiscriminator ? 1 : 0);
        dest.writeString(serialNumber);
        dest.writeString(ipAddress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CHIPDeviceInfo> CREATOR = new Creator<CHIPDeviceInfo>() {
        @Override
        public CHIPDeviceInfo createFromParcel(Parcel in) {
            return new CHIPDeviceInfo(in);
        }

        @Override
        public CHIPDeviceInfo[] newArray(int size) {
            return new CHIPDeviceInfo[size];
        }
    };
}
