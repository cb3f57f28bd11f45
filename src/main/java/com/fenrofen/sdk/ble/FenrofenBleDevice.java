/*
 * Value type for a discovered BLE device: serial number, name, MAC, a btWifiMode int and an
 * optional MrNativeBleAd. It can travel as Serializable or as a Parcelable through CREATOR, and
 * clone makes a shallow copy via Object.clone. The shorter constructors chain to the five-argument
 * one, filling btWifiMode with -1 and ad with null. equals and hashCode both cover all five
 * fields, so two devices match only when every field matches.
 */
package com.fenrofen.sdk.ble;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrofen.ble.MrNativeBleAd;

import java.io.Serializable;
import java.util.Objects;

public class FenrofenBleDevice implements Serializable, Parcelable, Cloneable {

    private String sn;
    private String name;
    private String mac;
    private int btWifiMode;
    private MrNativeBleAd ad;

    public FenrofenBleDevice(String name, String mac, String sn) {
        this(name, mac, sn, -1);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FenrofenBleDevice that = (FenrofenBleDevice) o;
        // sn, name and mac of this object must be non-null, since equals is called on them
        // directly; ad may be null because Objects.equals handles it.
        return btWifiMode == that.btWifiMode && sn.equals(that.sn) && name.equals(that.name) && mac.equals(that.mac) && Objects.equals(ad, that.ad);
    }

    @Override
    public FenrofenBleDevice clone() {
        try {
            return (FenrofenBleDevice) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone does not throw here; AssertionError
            // covers the path that cannot be reached.
            throw new AssertionError();
        }
    }

    public MrNativeBleAd getAd() {
        return ad;
    }

    public int getBtWifiMode() {
        return btWifiMode;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getSn() {
        return sn;
    }

    @Override
    public int hashCode() {
        return Objects.hash(sn, name, mac, btWifiMode, ad);
    }

    @Override
    public String toString() {
        return "FenrofenBleDevice{" +
                "sn='" + sn + '\'' +
                ", name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", btWifiMode=" + btWifiMode +
                ", ad=" + ad +
                '}';
    }

    public FenrofenBleDevice(String name, String mac, String sn, int btWifiMode) {
        this(name, mac, sn, btWifiMode, null);
    }

    public FenrofenBleDevice(String name, String mac, String sn, int btWifiMode, MrNativeBleAd ad) {
        this.sn = sn;
        this.name = name;
        this.mac = mac;
        this.btWifiMode = btWifiMode;
        this.ad = ad;
    }

    public FenrofenBleDevice(Parcel in) {
        // Fields are read in the exact order writeToParcel writes them: sn, name, mac, btWifiMode,
        // then ad; changing one side means changing the other.
        btWifiMode = -1;
        sn = in.readString();
        name = in.readString();
        mac = in.readString();
        btWifiMode = in.readInt();
        // MrNativeBleAd's class loader is passed so the nested parcelable can be rebuilt.
        ad = in.readParcelable(MrNativeBleAd.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sn);
        dest.writeString(name);
        dest.writeString(mac);
        dest.writeInt(btWifiMode);
        dest.writeParcelable(ad, flags);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild devices from a Parcel.
     */
    public static final Creator<FenrofenBleDevice> CREATOR = new FenrofenBleDeviceCreator();


}
