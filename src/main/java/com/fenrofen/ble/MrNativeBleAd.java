/*
 * Plain value holder for the fields of a parsed Bluetooth advertisement, with read-only getters.
 * It can be written to and read from an Android Parcel, and it also supports Java serialization
 * and cloning. equals and hashCode cover all six fields.
 */
package com.fenrofen.ble;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
 * No setters exist, so the fields can only be set through the Parcel constructor, reflection or
 * native code.
 */
public class MrNativeBleAd implements Serializable, Parcelable, Cloneable {
    private int version;//版本
    private boolean supportBtAddDevice;//是否支持蓝牙添加设备
    private boolean hasOwner;//是否有主
    private String sn;
    private int btWifiMode;
    private byte reserved[];

    /**
     * Reads the fields in exactly the order writeToParcel writes them. If one side is reordered,
     * every later field is read from the wrong bytes.
     */
    public MrNativeBleAd(Parcel in) {
        version = in.readInt();
        // Each boolean takes one byte, and any nonzero byte reads as true, matching the 1 or 0
        // written by writeToParcel.
        supportBtAddDevice = in.readByte() != 0;
        hasOwner = in.readByte() != 0;
        sn = in.readString();
        btWifiMode = in.readInt();
        reserved = in.createByteArray();
    }

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public MrNativeBleAd() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MrNativeBleAd that = (MrNativeBleAd) o;
        // reserved is compared by its contents with Arrays.equals, so two ads with equal but
        // separate arrays count as equal.
        return version == that.version && supportBtAddDevice == that.supportBtAddDevice &&
                hasOwner == that.hasOwner && btWifiMode == that.btWifiMode &&
                Objects.equals(sn, that.sn) && Arrays.equals(reserved, that.reserved);
    }

    public int getBtWifiMode() {
        return btWifiMode;
    }

    public byte[] getReserved() {
        return reserved;
    }

    public String getSn() {
        return sn;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(version, supportBtAddDevice, hasOwner, sn, btWifiMode);
        // Folds in the array hash by content, so the result stays consistent with equals.
        result = 31 * result + Arrays.hashCode(reserved);
        return result;
    }

    public boolean isHasOwner() {
        return hasOwner;
    }

    public boolean isSupportBtAddDevice() {
        return supportBtAddDevice;
    }

    @Override
    public String toString() {
        return "MrNativeBleAd{" +
                "version=" + version +
                ", supportBtAddDevice=" + supportBtAddDevice +
                ", hasOwner=" + hasOwner +
                ", sn='" + sn + '\'' +
                ", btWifiMode=" + btWifiMode +
                ", reserved=" + Arrays.toString(reserved) +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(version);
        parcel.writeByte((byte) (supportBtAddDevice ? 1 : 0));
        parcel.writeByte((byte) (hasOwner ? 1 : 0));
        parcel.writeString(sn);
        parcel.writeInt(btWifiMode);
        // writeByteArray accepts null, and createByteArray reads a null array back as null.
        parcel.writeByteArray(reserved);
    }

    /**
     * Android requires this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<MrNativeBleAd> CREATOR = new Creator<MrNativeBleAd>() {
        @Override
        public MrNativeBleAd createFromParcel(Parcel in) {
            return new MrNativeBleAd(in);
        }

        @Override
        public MrNativeBleAd[] newArray(int size) {
            return new MrNativeBleAd[size];
        }
    };

    @NonNull
    @Override
    public MrNativeBleAd clone() {
        try {
            // Shallow copy: the clone shares the same reserved array as the original.
            return (MrNativeBleAd) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
