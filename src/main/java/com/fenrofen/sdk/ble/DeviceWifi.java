/*
 * Immutable record of one Wi-Fi network found by a device scan. Equality and hashing use only the
 * ssid and the security value.
 */
package com.fenrofen.sdk.ble;

import androidx.annotation.NonNull;

import java.util.Objects;

public class DeviceWifi {
    private final String ssid;
    private final int security;
    private final int rssi;
    private final String bssid;

    public DeviceWifi(String ssid, int security, int rssi, String bssid) {
        this.ssid = ssid;
        this.security = security;
        this.rssi = rssi;
        this.bssid = bssid;
    }

    /**
     * Returns the bssid field.
     */
    public String getM() {
        return bssid;
    }

    public int getRssi() {
        return rssi;
    }

    public int getSecurity() {
        return security;
    }

    public String getSsid() {
        return ssid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceWifi that = (DeviceWifi) o;
        // rssi and bssid are ignored, so two results for the same ssid and security are equal, and
        // a HashSet keeps only one.
        return security == that.security && Objects.equals(ssid, that.ssid);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects always share a hash.
        return Objects.hash(ssid, security);
    }

    @NonNull
    @Override
    public String toString() {
        // Shows the bssid under the label "m".
        return "DeviceWifi{" +
                "ssid='" + ssid + '\'' +
                ", security=" + security +
                ", rssi=" + rssi +
                ", m =" + bssid +
                '}';
    }
}
