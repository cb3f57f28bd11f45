/*
 * Holds a Wi-Fi SSID and password as plain strings that start out null, in a Serializable class,
 * so both can be put into an Intent.
 */
package com.velravik.entity;

/**
 * The Wi-Fi a camera is to join.
 */
public class WifiInfoEntity implements java.io.Serializable {
    private String ssid;
    private String password;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
