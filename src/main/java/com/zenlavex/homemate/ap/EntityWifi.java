package com.zenlavex.homemate.ap;

import java.io.Serializable;

/**
 * One Wi-Fi network reported by the device in an AP-mode scan reply. The fields carry the JSON
 * keys ssid, auth, enc and rssi of that reply (Gson fills them by name), and the bean is passed
 * between screens as a Serializable extra.
 */
public class EntityWifi implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ssid;
    /**
     * Authentication, e.g. OPEN, SHARED, WPAPSK, WPA2PSK, WPAPSKWPA2PSK (see ApConstants.AUTH_*).
     */
    private String auth;
    /**
     * Encryption, e.g. NONE, WEP, TKIP, AES, TKIPAES (see ApConstants.SECURITY_*).
     */
    private String enc;
    private int rssi;

    public EntityWifi() {
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getEnc() {
        return enc;
    }

    public void setEnc(String enc) {
        this.enc = enc;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        return "EntityWifi{" +
                "ssid='" + ssid + '\'' +
                ", auth='" + auth + '\'' +
                ", enc='" + enc + '\'' +
                ", rssi=" + rssi +
                '}';
    }
}
