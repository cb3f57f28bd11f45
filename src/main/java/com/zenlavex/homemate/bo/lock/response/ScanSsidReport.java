/*
 * A property report for one scanned network: ssid, enc, rssi and seq, read through getters on top
 * of PropertyReport's status, cmd and timestamp.
 */
package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

public class ScanSsidReport extends PropertyReport {
    private String ssid;
    private int enc;
    private int rssi;
    private int seq;

    public String getSsid() {
        return ssid;
    }

    public int getEnc() {
        return enc;
    }

    public int getRssi() {
        return rssi;
    }

    public int getSeq() {
        return seq;
    }
}
